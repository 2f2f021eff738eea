/*
 * MyBatis-Plus mapper with generic CRUD for SelfDepartmentUser and no custom queries.
 */
package np.wx.self.user.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.self.user.entity.SelfDepartmentUser;

public interface SelfDepartmentUserMapper extends BaseMapper<SelfDepartmentUser> {
}
