package np.wx.service.message;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.message.MessageReceiverDO;
import np.wx.dal.mapper.message.SysMessageReceiverMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 消息接收人，接收人可以是用户、部门（部门下所有人）、企业号下所有人 服务实现类
 * </p>
 *
 */
@Service
public class SysMessageReceiverServiceImpl extends ServiceImpl<SysMessageReceiverMapper, MessageReceiverDO> implements SysMessageReceiverService {

}
