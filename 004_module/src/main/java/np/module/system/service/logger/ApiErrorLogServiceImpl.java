package np.module.system.service.logger;

import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import np.framework.common.util.object.BeanUtils;
import np.module.system.api.logger.dto.ApiErrorLogCreateReqDTO;
import np.module.system.dal.dataobject.logger.ApiErrorLogDO;
import np.module.system.dal.db.logger.ApiErrorLogMapper;

import org.springframework.stereotype.Service;

/**
 * API 异常日志 Service 实现
 */
@Service
public class ApiErrorLogServiceImpl implements ApiErrorLogService {

    /**
     * The mapper is the only storage this service writes to.
     */
    @Resource
    private ApiErrorLogMapper apiErrorLogMapper;

    @Override
    public void createApiErrorLog(ApiErrorLogCreateReqDTO createReqDTO) {
        // Every new error log starts in PROCESS_STATUS_INIT whatever the DTO holds, because the
        // status is set after copying.
        ApiErrorLogDO apiErrorLog = BeanUtils.toBean(createReqDTO, ApiErrorLogDO.class)
                .setProcessStatus(ApiErrorLogDO.PROCESS_STATUS_INIT);
        // Here only requestParams is shortened; the other copied fields are stored as they came.
        apiErrorLog.setRequestParams(StrUtil.maxLength(apiErrorLog.getRequestParams(), ApiErrorLogDO.REQUEST_PARAMS_MAX_LENGTH));
        apiErrorLogMapper.insert(apiErrorLog);
    }

}
