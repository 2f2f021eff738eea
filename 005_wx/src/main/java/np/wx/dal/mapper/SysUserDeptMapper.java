package np.wx.dal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.user.HospitalUserDept;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户部门关联表（hospital_user_dept）Mapper
 */
@Mapper
public interface SysUserDeptMapper extends BaseMapper<HospitalUserDept> {

}
