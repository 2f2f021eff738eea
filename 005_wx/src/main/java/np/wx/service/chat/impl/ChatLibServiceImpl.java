/*
 * Syncs an organization's customer group chats from the chat service behind qwChatService into the
 * chat library table. syncAllChat splits the organization's staff into pages of 100 and runs them
 * on a ten-thread pool. For each page, every group those staff own is listed, following cursors,
 * and its detail is fetched. Each detail is passed to addOrUpdateChat, which finds the stored row
 * by internal id or WeChat chat id, overwrites its fields and saves it. Members are rewritten only
 * when the member version changes; otherwise only the owner and admins are refreshed.
 */
package np.wx.service.chat.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.wx.common.utils.DateUtils;
import np.module.base.dal.dataobject.chat.ChatLibDO;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dto.chat.WeChatDetailDTO;
import np.wx.dal.dto.chat.WeChatDetailReqDTO;
import np.wx.dal.dto.chat.WeChatDetailRespDTO;
import np.wx.dal.dto.chat.WeChatListDTO;
import np.wx.dal.dto.chat.WeChatListReqDTO;
import np.wx.dal.dto.chat.WeChatListRespDTO;
import np.wx.dal.mapper.chat.ChatLibMapper;
import np.wx.service.chat.ChatLibService;
import np.wx.service.chat.ChatMemberService;
import np.wx.service.hospital.HospitalOrgService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.qw.IQwChatService;
import np.wx.service.user.IHospitalUserDOService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ChatLibServiceImpl extends ServiceImpl<ChatLibMapper, ChatLibDO> implements ChatLibService {

    private static final Logger log = LoggerFactory.getLogger(ChatLibServiceImpl.class);

    @Resource
    private IHospitalUserDOService userDOService;

    @Resource
    private PatientsWxUsersService wxUsersService;

    @Resource
    private ChatMemberService chatMemberService;

    @Resource
    private HospitalOrgService orgService;

    @Resource
    private IQwChatService qwChatService;

    @Override
    public ChatLibDO getChatDetailById(String chatId) {
        // An empty id returns null without a query. The OR matches either the internal id or the
        // WeChat chat id, and newest-first ordering with limit 1 means getOne sees only one row
        // when several match.
        if (StringUtil.isEmpty(chatId)) return null;
        return getOne(
                new LambdaQueryWrapper<ChatLibDO>()
                        .eq(ChatLibDO::getId, chatId)
                        .or()
                        .eq(ChatLibDO::getWxChatId, chatId)
                        .orderByDesc(ChatLibDO::getUpdateTime)
                        .last("limit 1"));
    }

    @Override
    public void addOrUpdateChat(WeChatDetailDTO groupChat, HospitalOrgDO orgDO, String status) {
        if (groupChat == null) return;
        ChatLibDO chatDetail = getChatDetailById(groupChat.getChat_id());
        // A new row gets a random id and team "-1". Its accumulated add count is seeded with the
        // current member count only here, so later syncs never change it. member_list must be
        // non-null.
        if (chatDetail == null) {
            chatDetail = new ChatLibDO();
            chatDetail.setId(IdUtil.fastSimpleUUID());
            chatDetail.setTeamId("-1");
            chatDetail.setAccumulateAddNum(groupChat.getMember_list().size());
        }
        // A null or empty status keeps whatever status the stored row already had.
        if (StringUtil.isNotEmpty(status)) {
            chatDetail.setStatus(status);
        }
        chatDetail.setWxChatId(groupChat.getChat_id());
        chatDetail.setName(groupChat.getName());
        chatDetail.setNotice(groupChat.getNotice());
        chatDetail.setHospId(orgDO.getId());
        chatDetail.setTotalMemberNum(groupChat.getMember_list().size());
        if (StringUtil.isNotEmpty(groupChat.getOwner())) {
            HospitalUserDO byWeChatId = userDOService.getByWeChatId(groupChat.getOwner(), orgDO.getId());
            // If the owner is not a staff member of this hospital, the raw WeChat user id is
            // stored as both owner id and owner name.
            if (byWeChatId == null || StringUtil.isEmpty(byWeChatId.getId())) {
                // 未获取到员工id证明员工不在当前数据库
                chatDetail.setOwnerId(groupChat.getOwner());
                chatDetail.setOwnerName(groupChat.getOwner());
            } else {
                chatDetail.setOwnerId(byWeChatId.getId());
                chatDetail.setOwnerName(byWeChatId.getName());
            }
        }
        List<String> adminUserIds = new ArrayList<>();
        if (groupChat.getAdmin_list() != null && groupChat.getAdmin_list().size() > 0) {
            adminUserIds.addAll(groupChat.getAdmin_list().stream().map(admin -> admin.getUserid()).toList());
        }
        chatDetail.setUpdateTime(null);
        // The service gives create_time in seconds, so it is scaled to milliseconds; for example,
        // 1700000000 becomes 1700000000000.
        chatDetail.setCreateTime(DateUtils.timeStampToLocalDateTime(groupChat.getCreate_time() * 1000L));
        // The member calls use chatDetail.getId() before the row is saved, so for a new chat the
        // members are written under an id that saveOrUpdate inserts afterwards.
        if (chatDetail.getMemberVersion() != null && chatDetail.getMemberVersion().equals(groupChat.getMember_version())) {
            // 群已有基础信息
            // 如果群成员版本一样, 则不需要修改或添加群成员
            chatMemberService.updateChatAdmin(chatDetail.getId(), groupChat.getOwner(), adminUserIds);
        } else {
            chatDetail.setMemberVersion(groupChat.getMember_version());
            chatMemberService.updateBatchChatMember(chatDetail.getId(), groupChat.getMember_list(), groupChat.getOwner(), adminUserIds);
        }
        // The row is inserted or updated depending on whether its id already exists.
        saveOrUpdate(chatDetail);
    }

    @Override
    public void syncAllChat(String corpId) {
        HospitalOrgDO orgDO = orgService.getByCorpId(corpId);
        if (orgDO == null) return;
        // The semaphore holds ten permits, matching the ten threads, so the loop blocks once ten
        // batches are in flight instead of queueing every page at once.
        ExecutorService pool = Executors.newFixedThreadPool(10);
        Long total = userDOService.getTotal(orgDO.getId());
        // 分批次拉取员工
        AtomicInteger offset = new AtomicInteger(total.intValue());
        Semaphore semaphore = new Semaphore(10);
        // The loop steps through the staff total in strides of 100 and maps each start to a
        // 1-based page; for example, a total of 250 gives starts 0, 100 and 200, which become
        // pages 1, 2 and 3.
        for (int index = 0; index < offset.get(); index += 100) {
            int finalIndex = index;
            semaphore.acquireUninterruptibly();
            pool.execute(() -> {
                try {
                    Page<HospitalUserDO> select = new Page<>((finalIndex / 100) + 1, 100);
                    Page<HospitalUserDO> data = userDOService.getPageList(orgDO.getId(), select);
                    batchExternalChat(orgDO, data.getRecords());
                } catch (Exception e) {
                    // A failed batch only prints its stack trace and sets the interrupt flag on
                    // the pool thread; the other batches keep running.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                } finally {
                    semaphore.release();
                }
            });
        }
        // shutdown does not wait, so this method returns while the last batches may still be
        // running.
        pool.shutdown();
    }

    private void batchExternalChat(HospitalOrgDO orgInfo, List<HospitalUserDO> userList) {
        List<WeChatListDTO> externalChat = getExternalChat(orgInfo, userList, null);
        if (externalChat == null || externalChat.size() == 0) return;
        for (WeChatListDTO dto : externalChat) {
            WeChatDetailReqDTO weChatDto = new WeChatDetailReqDTO();
            weChatDto.setChat_id(dto.getChat_id());
            WeChatDetailRespDTO chatDetailResp = qwChatService.getChatDetail(weChatDto);
            // The first failed detail call ends the whole batch, so the groups after it in this
            // staff page are not synced on this run.
            if (!(chatDetailResp.getErrCode() == 0)) {
                // 调用查询群详情失败，不继续遍历下一个群聊
                return;
            }
            // The status from the list response is stored one higher, as text; for example, list
            // status 0 is saved as "1".
            addOrUpdateChat(chatDetailResp.getGroup_chat(), orgInfo, String.valueOf(dto.getStatus() + 1));
        }
    }

    private List<WeChatListDTO> getExternalChat(HospitalOrgDO orgInfo, List<HospitalUserDO> userList, String nextCursor) {
        List<WeChatListDTO> resList = new ArrayList<>();

        List<String> userIds = userList.stream().map(HospitalUserDO::getWechatId).collect(Collectors.toList());
        WeChatListRespDTO dto = listChat(orgInfo.getWechatId(), userIds, nextCursor);
        // A message containing "limit" triggers up to two more attempts. Each attempt is logged
        // whatever its result, and whatever the last attempt returned is used. errMsg must be
        // non-null, and userIds must be non-empty for the log call.
        if (dto.getErrMsg().contains("limit")) {
            // 调用已达到上限的话直接重试两次
            dto = listChat(orgInfo.getWechatId(), userIds, nextCursor);
            log.info("group 调用上限，重试两次依然失败 corpId : {}, userId : {}", orgInfo.getWechatId(), userIds.get(0));
            if (dto.getErrMsg().contains("limit")) {
                dto = listChat(orgInfo.getWechatId(), userIds, nextCursor);
                log.info("group 调用上限，重试三次依然失败 corpId : {}, userId : {}", orgInfo.getWechatId(), userIds.get(0));
            }
        }
        if (dto.getGroup_chat_list() != null && dto.getGroup_chat_list().size() > 0) {
            resList.addAll(dto.getGroup_chat_list());
        }
        // Each further cursor adds one level of recursion, and the pages are collected in order.
        if (StringUtils.isNotEmpty(dto.getNextCursor())) {
            resList.addAll(getExternalChat(orgInfo, userList, dto.getNextCursor()));
        }
        return resList;
    }

    /**
     * The request filters groups by the given owner WeChat ids; a null cursor asks for the first
     * page.
     */
    private WeChatListRespDTO listChat(String corpId, List<String> wechatUserIds, String nextCursor) {
        WeChatListReqDTO reqDTO = new WeChatListReqDTO();
        reqDTO.setCorpid(corpId);
        WeChatListReqDTO.WeChatOwnerFilter ownerFilter = new WeChatListReqDTO.WeChatOwnerFilter();
        ownerFilter.setUserid_list(wechatUserIds);
        reqDTO.setOwner_filter(ownerFilter);
        reqDTO.setCursor(nextCursor);
        return qwChatService.getChatList(reqDTO);
    }

}
