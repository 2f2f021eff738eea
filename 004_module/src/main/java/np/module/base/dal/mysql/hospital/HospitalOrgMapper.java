package np.module.base.dal.mysql.hospital;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统组织 Mapper
 *
 */
@Mapper
public interface HospitalOrgMapper extends BaseMapperX<HospitalOrgDO> {
}
