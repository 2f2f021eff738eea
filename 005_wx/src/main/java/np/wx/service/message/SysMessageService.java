/*
 * Service contract for MessageDO records: it inherits generic MyBatis-Plus CRUD and adds one batch
 * send of WeChat subscribe messages.
 */
package np.wx.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.message.MessageDO;
import np.wx.dal.dto.WxSubscribeMessageSendDTO;

/**
 * <p>
 * 公告、通知 服务类
 * </p>
 *
 */
public interface SysMessageService extends IService<MessageDO> {

    /**
     * Takes a whole list of send requests in one call and returns a single String result.
     */
    public String sendSubscribeMessages(List<WxSubscribeMessageSendDTO> recordDO);
}
