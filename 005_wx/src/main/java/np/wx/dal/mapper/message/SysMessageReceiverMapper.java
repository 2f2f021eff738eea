/*
 * Gives MyBatis-Plus generic CRUD access to MessageReceiverDO rows, with no custom queries added.
 */
package np.wx.dal.mapper.message;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.message.MessageReceiverDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysMessageReceiverMapper extends BaseMapper<MessageReceiverDO> {



}
