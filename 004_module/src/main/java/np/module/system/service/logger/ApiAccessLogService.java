package np.module.system.service.logger;

import np.module.system.api.logger.dto.ApiAccessLogCreateReqDTO;

/**
 * API 访问日志 Service
 */
public interface ApiAccessLogService {

    /**
     * 创建 API 访问日志
     *
     * @param createReqDTO API 访问日志
     */
    void createApiAccessLog(ApiAccessLogCreateReqDTO createReqDTO);

}
