/*
 * MyBatis-Plus mapper with generic CRUD for SelfUserInfo and no custom queries.
 */
package np.wx.self.user.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.self.user.entity.SelfUserInfo;

public interface SelfUserInfoMapper extends BaseMapper<SelfUserInfo> {
}
