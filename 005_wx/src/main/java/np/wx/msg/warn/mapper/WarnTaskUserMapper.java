/*
 * Inherits MyBatis-Plus CRUD operations for WarnTaskUser and adds no queries of its own.
 */
package np.wx.msg.warn.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.warn.entity.WarnTaskUser;

public interface WarnTaskUserMapper extends BaseMapper<WarnTaskUser> {
}
