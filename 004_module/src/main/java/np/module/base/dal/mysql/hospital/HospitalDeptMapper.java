package np.module.base.dal.mysql.hospital;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.hospital.HospitalDeptDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 科室表 Mapper
 *
 */
@Mapper
public interface HospitalDeptMapper extends BaseMapper<HospitalDeptDO> {

}
