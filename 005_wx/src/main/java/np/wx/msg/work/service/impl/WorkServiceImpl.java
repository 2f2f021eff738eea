/*
 * Reads and updates a user's to-do rows (UserWork) through MyBatis-Plus. Paging methods turn rows
 * into WorkPageResult. Update methods load matching rows, change status in memory, then write them
 * back in one batch. saveByApply finds a message by spNO and corpId, updates that message's
 * creator row (orders 0), then adds a WAIT row for each checker that has none yet. It needs that
 * creator row to exist already.
 */
package np.wx.msg.work.service.impl;

import cn.hutool.core.util.ArrayUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import javax.annotation.Resource;

import np.wx.msg.apply.entity.ApplyUser;
import np.wx.msg.message.entity.Message;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.mapper.WorkMapper;
import np.wx.msg.work.model.param.RecordPageParam;
import np.wx.msg.work.model.param.WorkPageParam;
import np.wx.msg.work.model.result.WorkPageResult;
import np.wx.msg.work.service.IWorkService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 待办事项 Service
 *
 */
@Service
public class WorkServiceImpl extends ServiceImpl<WorkMapper, UserWork> implements IWorkService {

    /**
     * Used only by saveByApply to load the message by spNO and corpId.
     */
    @Resource
    private IMessageService messageService;
    @Resource
    private WorkMapper workMapper;

    @Override
    public IPage<WorkPageResult> getPage(WorkPageParam param, String wxUser) {
        // With WAIT as the default, this overload returns only pending items.
        return getPage(param, wxUser, WorkStatusEnum.WAIT);
    }

    @Override
    public IPage<WorkPageResult> getPage(WorkPageParam param, String wxUser, WorkStatusEnum workStatus) {
        // 查询条件
        LambdaQueryWrapper<UserWork> workLambda = new QueryWrapper<UserWork>().lambda();
        // Filters to the given user and sorts by id descending, so the newest rows come first.
        workLambda.eq(UserWork::getUserId, wxUser).orderByDesc(UserWork::getId);
        // A null status leaves out the status filter, so rows in every status are returned.
        if (null != workStatus) {
            workLambda.eq(UserWork::getStatus, workStatus);
        }
        IPage<UserWork> work = this.page(param.getPage(), workLambda);
        // Maps each row of the page while keeping its paging totals; title is not copied.
        return work.convert((function) -> {
            WorkPageResult result = new WorkPageResult();
            result.setReferId(function.getReferId()).setCurrentUserId(function.getUserId()).setWorkStatus(function.getStatus());
            result.setWorkTime(function.getCreateTime()).setEventStatus(function.getEventStatus());
            result.setFromUser(function.getFromUser());
            result.setWorkType(function.getWorkType()).setCreator(function.getCreator());
            return result;
        });
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void setWorkStatus(WorkTypeEnum workType, WorkEventStatusEnum eventStatus, String wxUser, Integer order, Integer referId) {
        // A row matches only when work type, user, orders and referId are all equal.
        List<UserWork> list = this.list(new QueryWrapper<UserWork>().lambda().eq(UserWork::getWorkType, workType).eq(UserWork::getUserId, wxUser).eq(UserWork::getOrders, order).eq(UserWork::getReferId, referId));
        if (!list.isEmpty()) {
            list.forEach(function -> {
                // Every matched row becomes FINISH and takes the given event status; the batch
                // update runs in the method's transaction.
                function.setStatus(WorkStatusEnum.FINISH);
                function.setEventStatus(eventStatus);
            });
            updateBatchById(list);
        }
    }

    @Override
    public UserWork getByParam(WorkTypeEnum workType, Integer referId, Integer orders, String wxUser) {
        LambdaQueryWrapper<UserWork> lambda = new QueryWrapper<UserWork>().lambda();
        // An empty or null wxUser drops the user filter, so the lookup matches any user. getOne
        // expects at most one matching row.
        lambda.eq(UserWork::getWorkType, workType).eq(UserWork::getOrders, orders).eq(UserWork::getReferId, referId);
        if (StringUtils.isNotEmpty(wxUser)) {
            lambda.eq(UserWork::getUserId, wxUser);
        }
        return this.getOne(lambda);
    }

    @Override
    public UserWork getMsgCreator(WorkTypeEnum workType, Integer referId) {
        // Orders 0 together with no user filter picks the creator row of the item.
        return this.getByParam(workType, referId, 0, StringUtils.EMPTY);
    }

    @Override
    public void setCancel(WorkTypeEnum workType, Integer referId) {
        // No user or status filter applies, so every row of the item becomes FINISH, including
        // rows already finished. The event status is left unchanged.
        List<UserWork> list = this.list(new QueryWrapper<UserWork>().lambda().eq(UserWork::getWorkType, workType).eq(UserWork::getReferId, referId));
        if (!list.isEmpty()) {
            list.forEach(function -> {
                function.setStatus(WorkStatusEnum.FINISH);
            });
            updateBatchById(list);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveByApply(List<ApplyUser> checkers, String spNO, String corpId) {
        Message message = this.messageService.getBySpNo(spNO, corpId);
        // 更新event 创建者
        UserWork msgCreator = this.getMsgCreator(WorkTypeEnum.MESSAGE, message.getId());
        // The checkers' user ids are joined with commas; for example, checkers u1 and u2 give
        // "u1,u2".
        msgCreator.setFromUser(ArrayUtil.join(checkers.stream().map(ApplyUser::getUserId).toArray(), ","));
        this.updateById(msgCreator);
        checkers.stream().forEach(item -> {
            // Creates a row only when none exists for this checker's message id, orders and user,
            // so calling again with the same checkers adds no duplicates.
            if (null == this.getByParam(WorkTypeEnum.MESSAGE, item.getMessageId(), item.getOrders(), item.getUserId())) {
                UserWork work = new UserWork();
                work.setUserId(item.getUserId()).setWorkType(WorkTypeEnum.MESSAGE);
                work.setCorpId(message.getCorpId()).setReferId(message.getId()).setOrders(item.getOrders());
                // New checker rows start as WAIT with event status CHECK. The sender, creator and
                // createBy fields all take the message creator.
                work.setStatus(WorkStatusEnum.WAIT).setEventStatus(WorkEventStatusEnum.CHECK);
                work.setFromUser(message.getCreateBy());
                work.setCreator(message.getCreateBy());
                work.setCreateBy(message.getCreateBy());
                this.save(work);
            }
        });
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateWatch(Integer referId, String corpId) {
        // Only WARN rows of this referId and corpId with orders -3 that are still WAIT are closed.
        List<UserWork> list = this.list(new QueryWrapper<UserWork>().lambda().eq(UserWork::getWorkType, WorkTypeEnum.WARN)
                .eq(UserWork::getReferId, referId).eq(UserWork::getCorpId, corpId)
                .eq(UserWork::getOrders, -3).eq(UserWork::getStatus, WorkStatusEnum.WAIT));
        if (!list.isEmpty()) {
            list.forEach(item -> {
                item.setStatus(WorkStatusEnum.FINISH);
                // Each row records its own recipient as the last updater.
                item.setLastUpdateBy(item.getUserId());
            });
            this.updateBatchById(list);
        }
    }

    @Override
    public IPage<WorkPageResult> getRecordPage(RecordPageParam param, String wxUser) {
        // 查询
        return this.workMapper.getRecord(param.getPage(), param.getStatus(), param.getWorkType(), param.getParam(), wxUser);
    }
}
