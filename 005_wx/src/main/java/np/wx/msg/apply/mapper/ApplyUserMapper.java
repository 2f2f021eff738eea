/*
 * Gives MyBatis-Plus CRUD access to ApplyUser rows and adds no queries.
 */
package np.wx.msg.apply.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.apply.entity.ApplyUser;

public interface ApplyUserMapper extends BaseMapper<ApplyUser> {
}
