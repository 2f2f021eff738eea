/*
 * Keeps a chat's member rows in step with the group's member data, using MyBatis-Plus update and
 * query wrappers on the chat member table. One path replaces the whole list: it first marks every
 * row of the chat as status "2", then writes each reported member back as status "1", reusing
 * stored row ids matched by wechat id. A second path applies add or delete events for a list of
 * ids. A third resets roles so that the given owner holds "2" and admins hold "3". The first two
 * paths resolve external ids to local ids through the hospital user and wx user services before
 * writing.
 */
package np.wx.service.chat.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.wx.common.utils.DateUtils;
import np.wx.common.utils.StringUtils;
import np.wx.common.utils.uuid.IdUtils;
import np.module.base.dal.dataobject.chat.ChatMemberDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dto.chat.WeChatMemberDTO;
import np.wx.dal.mapper.chat.ChatMemberMapper;
import np.wx.service.chat.ChatMemberService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.user.IHospitalUserDOService;

import org.springframework.stereotype.Service;

@Service
public class ChatMemberServiceImpl extends ServiceImpl<ChatMemberMapper, ChatMemberDO> implements ChatMemberService {

    /**
     * Looks up member ids among hospital users, with results keyed by the passed id; used for type
     * 1 members and for invitors.
     */
    @Resource
    private IHospitalUserDOService userDOService;

    /**
     * Looks up member ids among wx users, with results keyed by the passed id; used for type 2
     * members.
     */
    @Resource
    private PatientsWxUsersService wxUsersService;


    @Override
    public void updateBatchChatMember(String chatId, List<WeChatMemberDTO> memberList, String ownerWxId, List<String> adminIdList) {
        // 将原始数据全部置为失效
        LambdaUpdateWrapper<ChatMemberDO> setInvalidParam = new LambdaUpdateWrapper<ChatMemberDO>()
                .eq(ChatMemberDO::getChatId, chatId)
                .set(ChatMemberDO::getStatus, "2")
                .set(ChatMemberDO::getUpdateTime, LocalDateTime.now());
        // 刷新成员列表
        this.update(setInvalidParam);
        // Returns early after the invalidation, so a null or empty list leaves every row of the
        // chat at status "2" and the chat with no active member.
        if (memberList == null || memberList.size() == 0) return;

        // Reuses the update wrapper as a query; only its chatId condition filters, so this reads
        // every row of the chat, now all at status "2".
        List<ChatMemberDO> originChatMember = this.list(setInvalidParam);
        Map<String, ChatMemberDO> keyUserIdMap = new HashMap<>();
        if (originChatMember != null && originChatMember.size() > 0) {
            for (ChatMemberDO chatMemberDO : originChatMember) {
                // When a wechat id has several rows, the one with the later update time is kept,
                // and on equal times the first one read stays. That row's id is reused below, so
                // the member's row is updated in place rather than duplicated.
                if (keyUserIdMap.containsKey(chatMemberDO.getWechatId())) {
                    if (chatMemberDO.getUpdateTime().isAfter(keyUserIdMap.get(chatMemberDO.getWechatId()).getUpdateTime())) {
                        keyUserIdMap.put(chatMemberDO.getWechatId(), chatMemberDO);
                    }
                } else {
                    keyUserIdMap.put(chatMemberDO.getWechatId(), chatMemberDO);
                }
            }
        }

        // 根据成员id从系统库取出对应的员工和微信用户
        List<String> patientIdList = new ArrayList<>();
        List<String> wechatUserIdList = new ArrayList<>();
        // Type 1 ids and invitor ids go to the hospital user lookup and type 2 ids go to the wx
        // user lookup; ids of other types are looked up nowhere.
        memberList.stream().forEach(member -> {
            if (member.getType() == 1) patientIdList.add(member.getUserid());
            if (member.getType() == 2) wechatUserIdList.add(member.getUserid());
            if (member.getInvitor() != null && StringUtils.isNotEmpty(member.getInvitor().getUserid()))
                patientIdList.add(member.getInvitor().getUserid());
        });
        Map<String, HospitalUserDO> patientUserMap = userDOService.getWeUserIdMapByWeUserIds(patientIdList,null);
        Map<String, PatientsWxUsersDO> wxUserMap = wxUsersService.getWxUserIdMapByWxUserIds(wechatUserIdList,null);

        List<ChatMemberDO> addList = new ArrayList<>();
        List<ChatMemberDO> updateList = new ArrayList<>();
        for (WeChatMemberDTO me : memberList) {
            ChatMemberDO chatMember = new ChatMemberDO();
            chatMember.setChatId(chatId);
            chatMember.setChatNickname(me.getGroup_nickname());
            chatMember.setJoinState(me.getState());
            // For example, type 1 member "u1" found with hospital id "h9" gives userId "h9",
            // wechatId "u1" and userType "1". A type 2 match takes wechatId from the wx user's own
            // field. An unmatched member keeps the raw id in both fields, and its type as text, so
            // type 3 gives "3".
            if (me.getType() == 1 && patientUserMap.containsKey(me.getUserid())) {
                chatMember.setUserId(patientUserMap.get(me.getUserid()).getId());
                chatMember.setWechatId(me.getUserid());
                chatMember.setUserType("1");
            } else if (me.getType() == 2 && wxUserMap.containsKey(me.getUserid())) {
                chatMember.setUserId(wxUserMap.get(me.getUserid()).getId());
                chatMember.setWechatId(wxUserMap.get(me.getUserid()).getWxUserId());
                chatMember.setUserType("2");
            } else {
                chatMember.setUserId(me.getUserid());
                chatMember.setWechatId(me.getUserid());
                chatMember.setUserType(String.valueOf(me.getType()));
            }
            chatMember.setUnionid(me.getUnionid());
            // join_time is given in seconds and is turned into milliseconds before conversion, so
            // 60 becomes 60000.
            chatMember.setJoinTime(DateUtils.timeStampToLocalDateTime(me.getJoin_time() * 1000L));
            chatMember.setJoinScene(String.valueOf(me.getJoin_scene()));
            if (me.getInvitor() != null && StringUtils.isNotEmpty(me.getInvitor().getUserid())) {
                if (patientUserMap.containsKey(me.getInvitor().getUserid())) {
                    chatMember.setInvitorUserId(patientUserMap.get(me.getInvitor().getUserid()).getId());
                } else {
                    chatMember.setInvitorUserId(me.getInvitor().getUserid());
                }
            }
            chatMember.setStatus("1");
            // The owner check runs first, so an owner who also appears in adminIdList still gets
            // role "2".
            if (me.getUserid().equals(ownerWxId)) {
                chatMember.setUserRole("2");
            } else if (adminIdList.contains(me.getUserid())) {
                chatMember.setUserRole("3");
            } else {
                chatMember.setUserRole("1");
            }
            // The raw member userid is matched against stored wechat ids. A match reuses the old
            // row id and sets status back to "1" through updateBatchById. Otherwise a fresh UUID
            // is assigned and the row goes to saveBatch.
            if (keyUserIdMap.containsKey(me.getUserid())) {
                chatMember.setId(keyUserIdMap.get(me.getUserid()).getId());
                chatMember.setUpdateTime(LocalDateTime.now());
                updateList.add(chatMember);
            } else {
                chatMember.setId(IdUtils.fastSimpleUUID());
                addList.add(chatMember);
            }
        }
        if (addList.size() > 0) this.saveBatch(addList);
        if (updateList.size() > 0) this.updateBatchById(updateList);
    }

    @Override
    public void updateBatchChatMember(String chatId, List<String> memberIdList, String sceneWay, String type) {
        // Nothing happens for a null or empty id list or an empty type, and type values other than
        // "add_member" and "del_member" also change nothing.
        if (memberIdList == null || memberIdList.size() == 0 || StringUtils.isEmpty(type)) return;
        if ("add_member".equals(type)) {
            // Both lookups receive the same ids. A hospital user match wins over a wx user match,
            // and an unmatched id is stored as its own userId with userType "2".
            Map<String, HospitalUserDO> patientUserMap = userDOService.getWeUserIdMapByWeUserIds(memberIdList,null);
            Map<String, PatientsWxUsersDO> wxUserMap = wxUsersService.getWxUserIdMapByWxUserIds(memberIdList,null);
            LocalDateTime joinTime = LocalDateTime.now();
            List<ChatMemberDO> saveList = new ArrayList<>();
            // Every id becomes a new row with a fresh id, role "1" and the shared joinTime;
            // existing rows of the chat are not read here.
            for (String id : memberIdList) {
                ChatMemberDO chatMember = new ChatMemberDO();
                chatMember.setId(IdUtils.fastSimpleUUID());
                chatMember.setChatId(chatId);
                chatMember.setWechatId(id);
                chatMember.setUserRole("1");
                chatMember.setJoinScene(sceneWay);
                chatMember.setJoinTime(joinTime);
                chatMember.setStatus("1");
                if (patientUserMap.containsKey(id)) {
                    chatMember.setUserId(patientUserMap.get(id).getId());
                    chatMember.setUserType("1");
                } else if (wxUserMap.containsKey(id)) {
                    chatMember.setUserId(wxUserMap.get(id).getId());
                    chatMember.setUnionid(wxUserMap.get(id).getUnionId());
                    chatMember.setUserType("2");
                } else {
                    chatMember.setUserId(id);
                    chatMember.setUserType("2");
                }
                saveList.add(chatMember);
            }
            this.saveBatch(saveList);
        } else if ("del_member".equals(type)) {
            // Deleted members are marked status "2" with sceneWay as the leave scene and the
            // current time as leave time; their rows stay in the table.
            this.update(new LambdaUpdateWrapper<ChatMemberDO>()
                    .eq(ChatMemberDO::getChatId, chatId)
                    .in(ChatMemberDO::getWechatId, memberIdList)
                    .set(ChatMemberDO::getStatus, "2")
                    .set(ChatMemberDO::getLeaveScene, sceneWay)
                    .set(ChatMemberDO::getLeaveTime, LocalDateTime.now())
                    .set(ChatMemberDO::getUpdateTime, LocalDateTime.now()));
        }
    }

    @Override
    public void updateChatAdmin(String chatId, String ownerWxId, List<String> adminIdList) {
        // Owner and admins are gathered into one list. If both are absent, the method returns
        // before any role changes.
        List<String> allLeaderIds = new ArrayList<>();
        if (StringUtils.isNotEmpty(ownerWxId)) allLeaderIds.add(ownerWxId);
        if (adminIdList != null && adminIdList.size() > 0) allLeaderIds.addAll(adminIdList);
        if (allLeaderIds.size() == 0) return;
        // Demotes every active member whose role is not "1" back to "1" first, so admins missing
        // from the new list lose their role before the current leaders are set.
        this.update(
                new LambdaUpdateWrapper<ChatMemberDO>()
                        .eq(ChatMemberDO::getChatId, chatId)
                        .eq(ChatMemberDO::getStatus, "1")
                        .ne(ChatMemberDO::getUserRole,"1")
                        .set(ChatMemberDO::getUserRole, "1")
                        .set(ChatMemberDO::getUpdateTime, LocalDateTime.now())
        );
        // This query has no status filter, so rows at status "2" whose wechat id matches are also
        // read and given roles.
        List<ChatMemberDO> leaderList = this.list(
                new LambdaQueryWrapper<ChatMemberDO>()
                        .eq(ChatMemberDO::getChatId, chatId)
                        .in(ChatMemberDO::getWechatId, allLeaderIds));
        if (leaderList == null || leaderList.size() == 0) return;
        for (ChatMemberDO member : leaderList) {
            // A matched row that is neither the owner nor in adminIdList keeps the role it already
            // has.
            if (ownerWxId != null && ownerWxId.equals(member.getWechatId())) {
                member.setUserRole("2");
            } else if (adminIdList.contains(member.getWechatId())) {
                member.setUserRole("3");
            }
            member.setUpdateTime(LocalDateTime.now());
        }
        // Writes each read row back by its id, carrying the new role and update time.
        this.updateBatchById(leaderList);
    }

}
