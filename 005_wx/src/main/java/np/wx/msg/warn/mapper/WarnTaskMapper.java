/*
 * Inherits MyBatis-Plus CRUD operations for WarnTask and adds no queries of its own.
 */
package np.wx.msg.warn.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.warn.entity.WarnTask;

public interface WarnTaskMapper extends BaseMapper<WarnTask> {
}
