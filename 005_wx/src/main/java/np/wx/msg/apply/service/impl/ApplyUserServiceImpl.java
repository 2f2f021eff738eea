/*
 * Keeps approval records in ApplyUser rows, where each row links a user to a message, or to an
 * approval number spNo within a corp, with a step number in orders and a status code. The current
 * step is found one way throughout: take the rows still in status 1 (CHECKING), sort them by
 * orders ascending and use the first row's orders value. isChecker, getChecker, urge and
 * currentOrder all repeat this lookup. Status changes are passed on to the work service, and urge
 * and revoke send notices through WxService with a link built from the qrcode.url host plus the
 * message id.
 */
package np.wx.msg.apply.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import np.wx.core.utils.RedisUtils;
import np.wx.msg.apply.entity.ApplyUser;
import np.wx.msg.apply.enums.ApplyStatusEnum;
import np.wx.msg.apply.mapper.ApplyUserMapper;
import np.wx.msg.apply.service.IApplyUserService;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.message.entity.Message;
import np.wx.msg.message.entity.MsgSender;
import np.wx.msg.message.enums.CheckEnum;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.message.service.IMsgSenderIdService;
import np.wx.msg.message.service.IMsgSenderService;
import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.service.IWorkService;
import np.wx.service.common.Wx.WxService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ApplyUserServiceImpl extends ServiceImpl<ApplyUserMapper, ApplyUser> implements IApplyUserService {

    @Resource
    private IWorkService workService;
    @Resource
    private IMessageService messageService;
    @Resource
    private WxService wxService;
    @Resource
    private ICorpInfoService corpInfoService;
    @Resource
    private IMsgSenderService msgSenderService;
    @Resource
    private IMsgSenderIdService senderIdService;
    @Resource
    private RedisUtils redisUtils;

    /**
     * Prefix for links in notices; the message id and "&type=MESSAGE" are appended directly, so it
     * must end where an id can follow.
     */
    @Value("${qrcode.url}")
    private String host;

    @Override
    public boolean inApply(String userId, int messageId) {
        // True when at least one row joins this user to the message, whatever its status or step.
        return count(new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getUserId,userId)
                .eq(ApplyUser::getMessageId,messageId)) > 0L;
    }

    @Override
    public boolean isChecker(String userId, int messageId) {
        // The first step finds the lowest orders among rows in status 1; if none remain, nobody is
        // a checker.
        LambdaQueryWrapper<ApplyUser> lqw = new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getMessageId, messageId)
                .eq(ApplyUser::getStatus, 1).orderByAsc(ApplyUser::getOrders);
        List<ApplyUser> checker = list(lqw);
        if (checker.isEmpty()){
            return false;
        }
        int orders = checker.get(0).getOrders();
        // clear() resets the wrapper's conditions and ordering so the same wrapper can serve the
        // second query.
        lqw.clear();
        // Matches any row of this user at that step, whatever its own status; with rows at orders
        // 1 (status 2) and 2 (status 1), the step is 2, so only step-2 users return true.
        lqw.eq(ApplyUser::getMessageId, messageId)
                .eq(ApplyUser::getOrders, orders)
                .eq(ApplyUser::getUserId,userId);
        return count(lqw) > 0L;
    }

    @Override
    public List<ApplyUser> checkList(int messageId) {
        // Status above 0 means every state except CREATE; the rows come back in id order.
        return list(new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getMessageId,messageId).gt(ApplyUser::getStatus,0)
                .orderByAsc(ApplyUser::getId));
    }

    @Override
    public void updateSpStatus(String spNo,String userId,String corpId,int orders,int status) {
        // Rows are matched by spNo, corp, step and user, and a row is written only when its status
        // differs, so a repeated callback with the same status changes nothing.
        List<ApplyUser> applyUser = list(new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getSpNo, spNo)
                .eq(ApplyUser::getCorpId,corpId)
                .eq(ApplyUser::getOrders,orders)
                .eq(ApplyUser::getUserId,userId));
        if (!applyUser.isEmpty()){
            applyUser.forEach(apply -> {
                if (apply.getStatus() != status){
                    apply.setStatus(status);
                    updateById(apply);
                }
            });
        }

        // Runs even when no row matched, so the work status is still updated for the message found
        // by approval number.
        Message msg = messageService.getBySpNo(spNo,corpId);
        WorkEventStatusEnum workEventStatusEnum = WorkEventStatusEnum.CHECKED;
        // Status 3 (REFUSE) maps to a refused work event; every other status, including 2 (AGREE),
        // is reported as checked.
        if (status == 3) {
            workEventStatusEnum = WorkEventStatusEnum.REFUSE;
        }
        //动态审批
        workService.setWorkStatus(WorkTypeEnum.MESSAGE, workEventStatusEnum, userId, orders, msg.getId());
    }

    @Override
    public List<ApplyUser> getChecker(String corpId,String spNo) {
        // Uses the same two-step lookup as isChecker, keyed by spNo and corp, and returns every
        // row at the current step in any status.
        var lqw = new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getSpNo, spNo)
                .eq(ApplyUser::getStatus, 1)
                .eq(ApplyUser::getCorpId,corpId)
                .orderByAsc(ApplyUser::getOrders);
        List<ApplyUser> checker = list(lqw);
        if (checker.isEmpty()){
            // An empty list rather than null when nothing is in checking.
            return new ArrayList<>();
        }
        int order = checker.get(0).getOrders();
        lqw.clear();
        lqw.eq(ApplyUser::getSpNo, spNo)
                .eq(ApplyUser::getCorpId,corpId)
                .eq(ApplyUser::getOrders,order);
        return list(lqw);
    }

    @Override
    public ApplyUser getSendApply(Integer messageId) {
        // getOne with its default setting raises an error when more than one WAIT_SEND row matches
        // the message, and returns null when none does.
        return getOne(new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getMessageId,messageId)
                .eq(ApplyUser::getStatus, ApplyStatusEnum.WAIT_SEND.getCode()));
    }

    @Override
    public boolean isEdit(Integer messageId) {
        // Editable only while no row has reached AGREE, REFUSE, TURN or BACK (codes 2, 3, 4, 11);
        // rows in CREATE, CHECKING or the send states do not block editing.
        return count(new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getMessageId, messageId)
                .in(ApplyUser::getStatus, ApplyStatusEnum.AGREE.getCode(),
                        ApplyStatusEnum.REFUSE.getCode(),
                        ApplyStatusEnum.TURN.getCode(),
                        ApplyStatusEnum.BACK.getCode())
        ) == 0L;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void urge(Integer messageId) {
        // Finds the current step as isChecker does; nothing happens when no row is checking.
        var lqw = new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getMessageId, messageId)
                .eq(ApplyUser::getStatus, ApplyStatusEnum.CHECKING.getCode())
                .orderByAsc(ApplyUser::getOrders);
        List<ApplyUser> checker = list(lqw);
        if (!checker.isEmpty()){
            Integer orders = checker.get(0).getOrders();

            // The key combines corp, message and step, so corp c1, message 7, orders 2 gives
            // "urg_c1_7_2"; it is stored with an expiry argument of 1800 before any notice goes
            // out.
            String urgeKey = "urg_"+ checker.get(0).getCorpId()+"_"+messageId+"_"+orders;
            redisUtils.set(urgeKey,"1",1800L);

            lqw.clear();
            // The second query keeps only still-checking rows at that step, so approvers who
            // already acted are not notified again.
            lqw.eq(ApplyUser::getMessageId,messageId)
                    .eq(ApplyUser::getOrders,orders)
                    .eq(ApplyUser::getStatus,ApplyStatusEnum.CHECKING.getCode())
                    .orderByAsc(ApplyUser::getId);
            List<ApplyUser> uList = list(lqw);
            if (!uList.isEmpty()){
                CorpInfo corpInfo = corpInfoService.getByCorpId(uList.get(0).getCorpId());
                // The first row's approver attribute decides the fan-out: with several pending
                // approvers, 1 notifies all of them and any other value notifies only the first by
                // id.
                Integer attr = uList.get(0).getApproverAttr();

                // The link uses the first row's message id, which equals messageId because of the
                // query.
                String url = host + uList.get(0).getMessageId() + "&type=MESSAGE";
                String content = "您有一条群发需审批，<a href='" + url + "'>查看</a>";
                if (uList.size() > 1) {
                    if (1 == attr){
                        uList.forEach(user ->
                                wxService.sendNotice(corpInfo.getCorpId(), corpInfo.getAgentId(), user.getUserId(),
                                        content));
                    }else {
                        wxService.sendNotice(corpInfo.getCorpId(), corpInfo.getAgentId(), uList.get(0).getUserId(),
                                content);
                    }
                } else {
                    wxService.sendNotice(corpInfo.getCorpId(), corpInfo.getAgentId(), uList.get(0).getUserId(),
                            content);
                }
            }
        }
    }

    @Override
    public void cancel(Integer messageId, String userId) {
        // Only marks the creator's work item finished and records who did it; message and approver
        // rows stay as they are.
        UserWork work = workService.getMsgCreator(WorkTypeEnum.MESSAGE,messageId);
        work.setStatus(WorkStatusEnum.FINISH);
        work.setLastUpdateBy(userId);
        workService.updateById(work);
    }

    /**
     * 消息撤回
     *
     * @param messageId
     * @param userId
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void revoke(Integer messageId, String userId) {
        //提交人工作状态
        UserWork work = workService.getMsgCreator(WorkTypeEnum.MESSAGE, messageId);
        // Does the same work-item update as cancel, then sets the message to CANCEL and warns
        // senders, all in one transaction that rolls back on any exception.
        work.setStatus(WorkStatusEnum.FINISH);
        work.setLastUpdateBy(userId);
        workService.updateById(work);

        //群发主信息
        Message message = messageService.getById(messageId);
        message.setStatus(CheckEnum.CANCEL);
        messageService.updateById(message);

        //待确认发送人
        List<MsgSender> senders = msgSenderService.listByMessage(messageId);
        // Each sender who still has unsent items gets a notice; senders whose unsent count is 0
        // are skipped.
        senders.forEach(msgSender -> {
            Long unSendNum = senderIdService.unSendCount(msgSender.getCorpId(), msgSender.getMessageId(), msgSender.getUserId());
            if (unSendNum > 0L){
                //发送通知
                CorpInfo corpInfo = corpInfoService.getByCorpId(message.getCorpId());
                String url = host + message.getId() + "&type=MESSAGE";
                String content = "群发任务已被撤销，请勿点击发送，如已发送，请忽略。<a href='" + url + "'>查看</a>";
                wxService.sendNotice(message.getCorpId(), corpInfo.getAgentId(), msgSender.getUserId(), content);
            }
        });
    }

    @Override
    public Integer currentOrder(Integer messageId) {
        // Returns the lowest orders among rows still in CHECKING, or null when no step is pending,
        // for example when all approvers have acted or none has started.
        List<ApplyUser> list = list(new QueryWrapper<ApplyUser>().lambda()
                .eq(ApplyUser::getMessageId, messageId)
                .eq(ApplyUser::getStatus, ApplyStatusEnum.CHECKING.getCode())
                .orderByAsc(ApplyUser::getOrders));
        if (list.isEmpty()){
            return null;
        }else {
            return list.get(0).getOrders();
        }
    }
}
