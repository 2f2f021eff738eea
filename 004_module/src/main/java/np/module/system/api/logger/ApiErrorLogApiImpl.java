/*
 * Serves the error-log creation contract as a REST controller, passing each request DTO unchanged
 * to the error-log service.
 */
package np.module.system.api.logger;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.logger.dto.ApiErrorLogCreateReqDTO;
import np.module.system.service.logger.ApiErrorLogService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class ApiErrorLogApiImpl implements ApiErrorLogApi {

    @Resource
    private ApiErrorLogService apiErrorLogService;

    @Override
    public CommonResult<Boolean> createApiErrorLog(ApiErrorLogCreateReqDTO createDTO) {
        apiErrorLogService.createApiErrorLog(createDTO);
        // Reports true whenever the service call returns; any exception it throws propagates
        // instead of yielding false.
        return CommonResult.success(true);
    }

}
