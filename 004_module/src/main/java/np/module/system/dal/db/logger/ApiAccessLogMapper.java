package np.module.system.dal.db.logger;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.system.dal.dataobject.logger.ApiAccessLogDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * API 访问日志 Mapper
 */
@Mapper
public interface ApiAccessLogMapper extends BaseMapperX<ApiAccessLogDO> {
}
