/*
 * Declares a Feign client that reads configuration dictionary values by code from the
 * system-server service. Spring Cloud OpenFeign generates the implementation: it sends a GET
 * request to PREFIX plus /get-value with code as a query parameter and returns the response body
 * as a String.
 */
package np.module.base.api.configDict;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 系统配置字典 API 接口（由 system-server 的 ConfigDictApiImpl 提供）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 系统配置字典")
public interface ConfigDictApi {

    /**
     * Interface fields are implicitly public static final, so this path is a compile-time constant
     * and can be used inside the mapping annotation.
     */
    String PREFIX = "/rpc-api/system/config-dict";

    /**
     * 按编码获取配置值
     *
     * @param code 配置编码
     * @return 配置值
     */
    @GetMapping(PREFIX + "/get-value")
    @Operation(summary = "按编码获取配置值")
    @Parameter(name = "code", description = "配置编码", required = true)
    String getValue(@RequestParam("code") String code);
}
