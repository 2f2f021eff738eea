package np.module.system.dal.db.logger;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.system.dal.dataobject.logger.ApiErrorLogDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * API 异常日志 Mapper
 */
@Mapper
public interface ApiErrorLogMapper extends BaseMapperX<ApiErrorLogDO> {
}
