/*
 * Feign client bound to the system-server service by name. A call to createApiErrorLog posts the
 * DTO as a JSON request body and returns the server's Boolean wrapped in CommonResult.
 */
package np.module.system.api.logger;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.logger.dto.ApiErrorLogCreateReqDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * API 错误日志 API 接口（由 system-server 的 ApiErrorLogApiImpl 提供）
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - API 异常日志")
public interface ApiErrorLogApi {

    String PREFIX = "/rpc-api/system/api-error-log";

    /**
     * The full path is /rpc-api/system/api-error-log/create, and the server must expose that same
     * path for the call to resolve; changing PREFIX changes every mapped path.
     */
    @PostMapping(PREFIX + "/create")
    @Operation(summary = "创建 API 异常日志")
    CommonResult<Boolean> createApiErrorLog(@Valid @RequestBody ApiErrorLogCreateReqDTO createDTO);

}
