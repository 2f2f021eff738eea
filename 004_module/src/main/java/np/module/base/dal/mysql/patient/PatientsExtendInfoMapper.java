/*
 * Exposes only the generic MyBatis-Plus BaseMapper operations for PatientsExtendInfoDO and adds no
 * queries of its own.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.patient.PatientsExtendInfoDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsExtendInfoMapper extends BaseMapper<PatientsExtendInfoDO> {
}
