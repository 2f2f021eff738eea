/*
 * Saves one API access log row: the request DTO is copied into the data object, the two long text
 * fields are shortened, and the row is inserted.
 */
package np.module.system.service.logger;

import cn.hutool.core.util.StrUtil;

import jakarta.annotation.Resource;

import np.framework.common.util.object.BeanUtils;
import np.module.system.api.logger.dto.ApiAccessLogCreateReqDTO;
import np.module.system.dal.dataobject.logger.ApiAccessLogDO;
import np.module.system.dal.db.logger.ApiAccessLogMapper;

import org.springframework.stereotype.Service;

/**
 * API 访问日志 Service 实现
 */
@Service
public class ApiAccessLogServiceImpl implements ApiAccessLogService {

    @Resource
    private ApiAccessLogMapper apiAccessLogMapper;

    @Override
    public void createApiAccessLog(ApiAccessLogCreateReqDTO createReqDTO) {
        // Copying by matching property names means a field missing on either side is left unset.
        ApiAccessLogDO apiAccessLog = BeanUtils.toBean(createReqDTO, ApiAccessLogDO.class);
        // requestParams and resultMsg are cut to the data object's limit constants when they are
        // longer, so oversized text does not fail the insert.
        apiAccessLog.setRequestParams(StrUtil.maxLength(apiAccessLog.getRequestParams(), ApiAccessLogDO.REQUEST_PARAMS_MAX_LENGTH));
        apiAccessLog.setResultMsg(StrUtil.maxLength(apiAccessLog.getResultMsg(), ApiAccessLogDO.RESULT_MSG_MAX_LENGTH));
        apiAccessLogMapper.insert(apiAccessLog);
    }

}
