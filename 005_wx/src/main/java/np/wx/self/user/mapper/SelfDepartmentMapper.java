/*
 * MyBatis-Plus mapper with generic CRUD for SelfDepartment and no custom queries.
 */
package np.wx.self.user.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.self.user.entity.SelfDepartment;

public interface SelfDepartmentMapper extends BaseMapper<SelfDepartment> {
}
