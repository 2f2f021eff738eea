/*
 * Inherits MyBatis-Plus CRUD operations for WarnDealExternalUser and adds no queries of its own.
 */
package np.wx.msg.warn.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.warn.entity.WarnDealExternalUser;

public interface WarnDealExternalUserMapper extends BaseMapper<WarnDealExternalUser> {
}
