/*
 * Looks up the delayed-send records for a batch of message ids through MyBatis-Plus. Only the id,
 * message id and delayed send time columns are read, so every other field of the returned objects
 * stays unset.
 */
package np.module.base.service.message.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import np.module.base.dal.dataobject.message.MessageDelayDO;
import np.module.base.dal.mysql.message.MessageDelayMapper;
import np.module.base.service.message.MessageDelayService;

import org.springframework.stereotype.Service;

@Service
public class MessageDelayServiceImpl extends ServiceImpl<MessageDelayMapper, MessageDelayDO> implements MessageDelayService {

    @Override
    public List<MessageDelayDO> listByMessageIds(List<String> msgIds) {
        // A null or empty id list returns a new empty list without running any query.
        if(msgIds==null || msgIds.size() == 0) return new ArrayList<>();
        LambdaQueryWrapper<MessageDelayDO> ld = new LambdaQueryWrapper<>();
        // Loading just these three columns keeps the query narrow; callers must not rely on any
        // other field of the results.
        ld.select(MessageDelayDO::getId, MessageDelayDO::getMessageId,MessageDelayDO::getSendDelayTime)
                .in(MessageDelayDO::getMessageId,msgIds);
        return list(ld);
    }
}
