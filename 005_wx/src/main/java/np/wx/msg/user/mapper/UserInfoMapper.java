package np.wx.msg.user.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.user.entity.UserInfo;

/**
 * <p>
 * 用户信息表 Mapper 接口
 * </p>
 *
 */
public interface UserInfoMapper extends BaseMapper<UserInfo> {

}
