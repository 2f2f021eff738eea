/*
 * Queries the per-member mass-send id rows. It counts a member's unsent rows for a message and
 * lists a member's rows, optionally filtered by target type.
 */
package np.wx.msg.message.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Arrays;
import java.util.List;

import np.wx.msg.message.entity.MsgSenderId;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.mapper.MsgSenderIdMapper;
import np.wx.msg.message.service.IMsgSenderIdService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 发送人信息 服务实现类
 * </p>
 *
 */
@Service
public class MsgSenderIdServiceImpl extends ServiceImpl<MsgSenderIdMapper, MsgSenderId> implements IMsgSenderIdService {

    @Override
    public Long unSendCount(String corpId, Integer messageId, String userId) {
        // Counts the rows of this corp, message and member whose realSendTime is still null. A
        // result of zero means the member has no row left to send.
        return count(new QueryWrapper<MsgSenderId>().lambda()
                .eq(MsgSenderId::getCorpId, corpId)
                .eq(MsgSenderId::getMessageId, messageId)
                .eq(MsgSenderId::getUserId, userId)
                .isNull(MsgSenderId::getRealSendTime));
    }

    @Override
    public List<MsgSenderId> getByType(String corpId, String userId, SendToTypeEnum... types) {
        LambdaQueryWrapper<MsgSenderId> wrapper = new QueryWrapper<MsgSenderId>().lambda()
                .eq(MsgSenderId::getCorpId, corpId)
                .eq(MsgSenderId::getUserId, userId);
        // With no types given, the type filter is skipped and all of the member's rows in the corp
        // are returned; otherwise only rows whose type is in the list are returned.
        if (null != types && types.length > 0) {
            wrapper.in(MsgSenderId::getSendToType, Arrays.asList(types));
        }
        // Highest id first, so the newest rows lead.
        wrapper.orderByDesc(MsgSenderId::getId);
        return list(wrapper);
    }
}
