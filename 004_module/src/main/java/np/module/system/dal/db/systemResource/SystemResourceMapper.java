package np.module.system.dal.db.systemResource;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.system.dal.dataobject.systemResource.ResourceDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统存储资源 Mapper
 */
@Mapper
public interface SystemResourceMapper extends BaseMapperX<ResourceDO> {
}
