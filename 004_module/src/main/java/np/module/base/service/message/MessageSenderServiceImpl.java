/*
 * Keeps the per-user recipient rows of each message through the MyBatis-Plus query and update
 * wrappers inherited from ServiceImpl. The methods look rows up by message id, soft-delete them,
 * move them to another message id, and record a WeChat message id per user. Rows with status "0"
 * are the ones counted as unsent, and the sync and scoped removal methods touch only those, so
 * rows in other states stay as they are. The hospital user service is consulted only to turn user
 * ids into WeChat ids.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.message.MessageSenderDO;
import np.module.base.dal.mysql.message.MessageSenderMapper;
import np.module.base.service.hospital.HospitalUserService;

import org.springframework.stereotype.Service;

@Service
public class MessageSenderServiceImpl extends ServiceImpl<MessageSenderMapper, MessageSenderDO> implements MessageSenderService {

    /**
     * Used only by mapToDoWxUserIdByMsgId to resolve WeChat ids for a hospital.
     */
    @Resource
    private HospitalUserService userService;

    @Override
    public List<MessageSenderDO> getSendersByMsgId(String msgId) {
        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>()
                .lambda()
                .eq(MessageSenderDO::getMsgId,msgId);
        return list(wrapper);
    }

    @Override
    public Map<String, MessageSenderDO> mapUserIdByMsgId(String msgId) {
        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>()
                .lambda()
                .eq(MessageSenderDO::getMsgId,msgId);
        // Collectors.toMap throws IllegalStateException if two rows of the same message share a
        // userId, so this relies on one row per user per message.
        return list(wrapper).stream().collect(Collectors.toMap(MessageSenderDO::getUserId, msdo -> msdo));
    }

    @Override
    public void delByMsgId(String msgId,String updater) {

        // Soft delete: every row of the message, whatever its status, gets validFlag 0 and the
        // updater, and no row is physically removed.
        LambdaUpdateWrapper<MessageSenderDO> wrapper = new UpdateWrapper<MessageSenderDO>()
                .lambda()
                .eq(MessageSenderDO::getMsgId,msgId)
                .set(MessageSenderDO::getValidFlag,0)
                .set(MessageSenderDO::getUpdater,updater);

        update(wrapper);
    }

    @Override
    public void setMsgIdByMsgId(String newMsgId, String oldMsgId, String updater) {
        // Moves all rows of the old message id to the new one with no status filter, so sent and
        // unsent rows move together.
        LambdaUpdateWrapper<MessageSenderDO> wrapper = new UpdateWrapper<MessageSenderDO>()
                .lambda()
                .eq(MessageSenderDO::getMsgId,oldMsgId)
                .set(MessageSenderDO::getMsgId,newMsgId)
                .set(MessageSenderDO::getUpdater , updater);
        update(wrapper);
    }

    @Override
    public  Map<String,MessageSenderDO> mapToDoWxUserIdByMsgId(String msgId,String hospId){

        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>().lambda()
                .eq(MessageSenderDO::getMsgId,msgId)
                .eq(MessageSenderDO::getStatus, "0");
        List<MessageSenderDO> msList = list(wrapper);

        // Returns a new mutable empty map when nothing is unsent, without querying users.
        if(msList == null || msList.size() == 0){
            return new HashMap<>();
        }

        //单次处理100人
        if(msList.size()>100){
            // subList is a view of the first 100 rows in database order; with no ordering the
            // chosen 100 are unspecified, and unSendCountByMsgId reports how many remain.
            msList = msList.subList(0,100);
        }

        List<String> userIds = msList.stream().map(MessageSenderDO::getUserId).collect(Collectors.toList());

        Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(userIds, hospId);

        // Key is the user's WeChat id when the user is found for this hospital and has one, else
        // the raw userId. For example, u1 with WeChat id w1 gives key "w1", and u2 missing from
        // the hospital gives "u2". Two rows resolving to the same key make toMap throw
        // IllegalStateException.
        return msList.stream().collect(Collectors.toMap(msdo -> {
            if (userMap.containsKey(msdo.getUserId()) && userMap.get(msdo.getUserId()).getWechatId() != null) {
                return userMap.get(msdo.getUserId()).getWechatId();
            } else {
                return msdo.getUserId();
            }
        },msdo -> msdo));
    }

    @Override
    public long unSendCountByMsgId(String msgId) {
        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>().lambda()
                .eq(MessageSenderDO::getMsgId,msgId)
                .eq(MessageSenderDO::getStatus, "0");
        // Counts status "0" rows whether or not they already have a wxMsgId.
        return count(wrapper);
    }

    @Override
            public void updateByMsgIdAndUserId(List<String> msgIds,String userId,String wxMsgId){
        // Skips the update rather than building an IN clause from an empty list.
        if(msgIds == null || msgIds.size() == 0){
            return;
        }
        // Stamps the same wxMsgId on this user's rows across every listed message.
        LambdaUpdateWrapper<MessageSenderDO> wrapper = new UpdateWrapper<MessageSenderDO>().lambda()
                .eq(MessageSenderDO::getUserId,userId).in(MessageSenderDO::getMsgId,msgIds)
                .set(MessageSenderDO::getWxMsgId,wxMsgId);
        this.update(wrapper);
    }

    @Override
    public List<MessageSenderDO> listByMsgIdAndStatus(String messageId, String status) {
        // Only rows that already got a WeChat message id are returned.
        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>()
                .lambda()
                .eq(MessageSenderDO::getMsgId, messageId)
                .eq(MessageSenderDO::getStatus, status)
                .isNotNull(MessageSenderDO::getWxMsgId);
        return list(wrapper);
    }

    @Override
    public void saveOrUpdateBatchInMsgIds(List<String> msgIds,List<String> deleteMsgIds, List<MessageSenderDO> senderList) {

        // 如果有消息id要删除的 批量删除
        if(deleteMsgIds != null && deleteMsgIds.size()>0){
            // Hard delete of every row of the deleted messages, sent or not, before the sync
            // below.
            remove(new QueryWrapper<MessageSenderDO>().lambda().in(MessageSenderDO::getMsgId, deleteMsgIds));
        }

        if(msgIds == null || msgIds.size() == 0){
            return;
        }

        // Only status "0" rows with no wxMsgId are candidates for replacement.
        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>().lambda()
                .in(MessageSenderDO::getMsgId,msgIds)
                .eq(MessageSenderDO::getStatus,"0")
                .isNull(MessageSenderDO::getWxMsgId);

        if(senderList == null || senderList.size() == 0){
            // An empty incoming list clears all such rows of the listed messages.
            remove(wrapper);
            return;
        }

        List<MessageSenderDO> removesList = list(wrapper);

        List<MessageSenderDO> mayRemoveList = new ArrayList<>();

        // For each existing candidate, incoming entries with the same userId and msgId mean the
        // row already exists, so they are dropped from senderList; with no match the row is stale.
        // Example: existing (m1,u1),(m1,u2), incoming (m1,u2),(m1,u3) gives delete (m1,u1), insert
        // (m1,u3), keep (m1,u2). senderList must be mutable for removeAll.
        if(removesList.size()>0){
            for (MessageSenderDO msdo : removesList) {
                List<MessageSenderDO> toList = senderList.stream().filter(msdo2 -> {
                    if (Objects.equals(msdo.getUserId(), msdo2.getUserId()) && Objects.equals(msdo.getMsgId(), msdo2.getMsgId())) {
                        return true;
                    } else {
                        return false;
                    }
                }).toList();
                if(toList == null || toList.size() == 0){
                    mayRemoveList.add(msdo);
                } else {
                    senderList.removeAll(toList);
                }
            }
        }

        if(mayRemoveList.size() > 0){
            // Deletes stale rows by the ids held in the entities.
            removeBatchByIds(mayRemoveList);
        }
        if(senderList.size() > 0){
            // Whatever is left in senderList had no pending match and is inserted.
            saveBatch(senderList);
        }
    }

    @Override
    public List<MessageSenderDO> listInMsgIdAndUIdAndStatus(Collection<String> msgIds, Collection<String> userIds, String status) {

        // An empty user or message collection returns an immutable empty list without querying.
        if(userIds == null || userIds.size() == 0){
            return List.of();
        }

        if(msgIds == null || msgIds.size() == 0){
            return List.of();
        }

        LambdaQueryWrapper<MessageSenderDO> wrapper = new QueryWrapper<MessageSenderDO>().lambda()
                .eq(MessageSenderDO::getStatus, status)
                .in(MessageSenderDO::getMsgId, msgIds)
                .in(MessageSenderDO::getUserId, userIds);

        return list(wrapper);
    }

    @Override
    public void removeInMsgIds(List<String> deleteMsgIds) {
        if(deleteMsgIds != null && deleteMsgIds.size()>0){
            // Unlike the delete in saveOrUpdateBatchInMsgIds, this removes only status "0" rows
            // and keeps rows in other states.
            remove(new QueryWrapper<MessageSenderDO>().lambda().in(MessageSenderDO::getMsgId, deleteMsgIds).eq(MessageSenderDO::getStatus,"0"));
        }
    }
}
