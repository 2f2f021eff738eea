package np.module.base.dal.mysql.hospital;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.hospital.HospitalUserDeptDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 人员科室关联表 Mapper
 *
 */
@Mapper
public interface HospitalUserDeptMapper extends BaseMapper<HospitalUserDeptDO> {

}
