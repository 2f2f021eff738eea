/*
 * Service contract for message-sender records, with generic MyBatis-Plus CRUD inherited from
 * IService.
 */
package np.wx.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.message.MessageSenderDO;

public interface SysMessageSenderService extends IService<MessageSenderDO> {
}
