package np.wx.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.message.MessageReceiverDO;

/**
 * <p>
 * 消息接收人，接收人可以是用户、部门（部门下所有人）、企业号下所有人 服务类
 * </p>
 *
 */
public interface SysMessageReceiverService extends IService<MessageReceiverDO> {

}
