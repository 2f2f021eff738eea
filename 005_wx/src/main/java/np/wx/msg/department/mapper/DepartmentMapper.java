package np.wx.msg.department.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.department.entity.Department;

/**
 * @package: np.wx.msg.department.mapper
 * @description: 部门DAO
 **/
public interface DepartmentMapper extends BaseMapper<Department> {
}
