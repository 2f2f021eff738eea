/*
 * Implements the extension-row service over MessageExtendInfoMapper using MyBatis-Plus lambda
 * query wrappers. The batch sync first deletes rows for discarded messages. It then matches
 * incoming rows to stored ones by message and plan ID and gives each match the stored ID so it
 * updates in place. Stored rows left unmatched are deleted, and the rest are saved.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import np.module.base.dal.dataobject.message.MessageExtendInfoDO;
import np.module.base.dal.mysql.message.MessageExtendInfoMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 消息扩展数据表 服务实现类
 * </p>
 *
 */
@Service
public class MessageExtendInfoServiceImpl extends ServiceImpl<MessageExtendInfoMapper, MessageExtendInfoDO> implements MessageExtendInfoService {
    @Override
    public void saveOrUpdateBatchInMsgIds(List<String> msgIds, List<String> deleteMsgIds,
                                          List<MessageExtendInfoDO> extendInfoList) {
        // Deletion runs before the empty-input return below, so a call that carries only
        // deleteMsgIds still removes rows.
        if (deleteMsgIds != null && deleteMsgIds.size() > 0) {
            this.remove(
                    new QueryWrapper<MessageExtendInfoDO>().lambda()
                            .in(MessageExtendInfoDO::getMessageId, deleteMsgIds)
            );
        }
        if (msgIds == null || msgIds.isEmpty() || extendInfoList == null || extendInfoList.isEmpty()) {
            return;
        }
        List<String> planIds = extendInfoList.stream().map(MessageExtendInfoDO::getPlanId).distinct().toList();
        // Only stored rows for the given messages and the plans present in the incoming list are
        // candidates for update or deletion.
        List<MessageExtendInfoDO> messageExtendInfos = this.list(
                new QueryWrapper<MessageExtendInfoDO>().lambda()
                        .in(MessageExtendInfoDO::getMessageId, msgIds)
                        .in(MessageExtendInfoDO::getPlanId, planIds)
        );
        if (messageExtendInfos != null && !messageExtendInfos.isEmpty()) {
            // 需要删除的
            List<MessageExtendInfoDO> deleteList = new ArrayList<>();

            messageExtendInfos.forEach(meido -> {
                List<MessageExtendInfoDO> tempUpdateList = extendInfoList.stream().filter(meido2 -> {
                    if (Objects.equals(meido.getMessageId(), meido2.getMessageId()) && Objects.equals(meido.getPlanId(), meido2.getPlanId())) {
                        // Copying the stored ID inside the filter makes saveOrUpdateBatch update
                        // that row, e.g. stored (m1, p1, id 7) and incoming (m1, p1) give the
                        // incoming entry id 7.
                        meido2.setId(meido.getId());
                        return true;
                    }
                    return false;
                }).collect(Collectors.toList());
                // A stored row with no incoming match, such as a stored (m2, p1, id 8) in that
                // example, is deleted.
                if (tempUpdateList == null || tempUpdateList.isEmpty()) {
                    deleteList.add(meido);
                }
            });
            if (deleteList != null && !deleteList.isEmpty()) {
                this.removeBatchByIds(deleteList);
            }
        }
        // Entries still without an ID are inserted by saveOrUpdateBatch.
        if (!extendInfoList.isEmpty()) {
            this.saveOrUpdateBatch(extendInfoList);
        }
    }

    @Override
    public Map<String, MessageExtendInfoDO> mapMsgIdInPlanId(String planId) {
        List<MessageExtendInfoDO> allList = this.list(
                new QueryWrapper<MessageExtendInfoDO>().lambda()
                        .eq(MessageExtendInfoDO::getPlanId, planId)
        );
        // Collectors.toMap throws IllegalStateException if two rows of the plan share a message
        // ID.
        return allList.stream().collect(Collectors.toMap(MessageExtendInfoDO::getMessageId, meido -> meido));
    }

    @Override
    public MessageExtendInfoDO getByMessageId(String messageId) {
        // getOne returns null when nothing matches, and MyBatis-Plus raises an exception when
        // several rows match.
        return this.getOne(new QueryWrapper<MessageExtendInfoDO>().lambda().eq(MessageExtendInfoDO::getMessageId, messageId));
    }

    @Override
    public void removeInMsgId(List<String> msgIds) {
        // Empty input returns early so no IN condition with an empty list is built.
        if (msgIds == null || msgIds.isEmpty()) {
            return;
        }
        this.remove(
                new QueryWrapper<MessageExtendInfoDO>().lambda()
                        .in(MessageExtendInfoDO::getMessageId, msgIds)
        );
    }

}
