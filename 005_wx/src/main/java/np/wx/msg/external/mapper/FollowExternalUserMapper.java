package np.wx.msg.external.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.external.entity.FollowExternalUser;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface FollowExternalUserMapper extends BaseMapper<FollowExternalUser> {

}
