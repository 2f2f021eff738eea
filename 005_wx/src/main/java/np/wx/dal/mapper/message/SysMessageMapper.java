/*
 * Exposes the inherited MyBatis-Plus CRUD operations for MessageDO rows, adding no queries.
 */
package np.wx.dal.mapper.message;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.message.MessageDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMessageMapper extends BaseMapper<MessageDO> {


}
