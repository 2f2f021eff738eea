/*
 * Feign client bound to the system-server service by name. A call to createApiAccessLog posts the
 * DTO as a JSON request body and returns the server's Boolean wrapped in CommonResult.
 */
package np.module.system.api.logger;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.logger.dto.ApiAccessLogCreateReqDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * API 访问日志 API 接口（由 system-server 的 ApiAccessLogApiImpl 提供）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - API 访问日志")
public interface ApiAccessLogApi {

    String PREFIX = "/rpc-api/system/api-access-log";

    /**
     * The full path is /rpc-api/system/api-access-log/create, and the server must expose that same
     * path for the call to resolve; changing PREFIX changes every mapped path.
     */
    @PostMapping(PREFIX + "/create")
    @Operation(summary = "创建 API 访问日志")
    CommonResult<Boolean> createApiAccessLog(@Valid @RequestBody ApiAccessLogCreateReqDTO createDTO);

}
