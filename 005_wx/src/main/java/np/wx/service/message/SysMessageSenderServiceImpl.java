package np.wx.service.message;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.message.MessageSenderDO;
import np.wx.dal.mapper.message.SysMessageSenderMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 消息发送人 服务实现类
 * </p>
 *
 */
@Service
public class SysMessageSenderServiceImpl extends ServiceImpl<SysMessageSenderMapper, MessageSenderDO> implements SysMessageSenderService {

}
