package np.module.system.service.logger;

import np.module.system.api.logger.dto.ApiErrorLogCreateReqDTO;

/**
 * API 错误日志 Service
 */
public interface ApiErrorLogService {

    /**
     * 创建 API 错误日志
     *
     * @param createReqDTO API 错误日志
     */
    void createApiErrorLog(ApiErrorLogCreateReqDTO createReqDTO);

}
