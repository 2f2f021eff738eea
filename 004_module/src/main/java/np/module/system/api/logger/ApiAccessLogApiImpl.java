/*
 * Serves the access-log creation contract as a REST controller by passing each request DTO
 * straight to the access-log service.
 */
package np.module.system.api.logger;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.logger.dto.ApiAccessLogCreateReqDTO;
import np.module.system.service.logger.ApiAccessLogService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class ApiAccessLogApiImpl implements ApiAccessLogApi {

    @Resource
    private ApiAccessLogService apiAccessLogService;

    @Override
    public CommonResult<Boolean> createApiAccessLog(ApiAccessLogCreateReqDTO createDTO) {
        apiAccessLogService.createApiAccessLog(createDTO);
        // Always true; a service failure propagates as an exception rather than false.
        return CommonResult.success(true);
    }

}
