/*
 * Moves plan task execution records from pending status "0" to executed status "1" and hands each
 * affected batch to MessageService.executeMessageByExecuteRecord. Both execute methods build one
 * wrapper whose conditions select the pending records and whose set clauses mark them, so list
 * must run before update, because afterwards the rows no longer match status "0". Records built
 * from messages are saved already marked "1", then dispatched. A lookup method finds records by
 * message and task ids.
 */
package np.module.base.service.plan.impl;

import cn.hutool.core.util.IdUtil;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.plan.PlanTaskExecuteRecordDO;
import np.module.base.dal.mysql.plan.PlanTaskExecuteRecordMapper;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.message.MessageReceiverService;
import np.module.base.service.message.MessageSenderService;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.base.service.plan.PlanTaskExecuteRecordService;
import np.module.base.service.plan.PlanTaskService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 计划任务执行记录 Service 实现类
 */
@Service
public class PlanTaskExecuteRecordServiceImpl extends ServiceImpl<PlanTaskExecuteRecordMapper, PlanTaskExecuteRecordDO> implements PlanTaskExecuteRecordService {

    @Resource
    private PlanTaskService planTaskService;
    @Resource
    private MessageService messageService;
    @Resource
    private MessageSenderService messageSenderService;
    @Resource
    private MessageReceiverService receiverService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private PatientsWxUsersService wxUsersService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void executeBatchTask() {
        // The window is the 24 hours ending now: run at 10:00, it covers 10:00 the previous day
        // through 10:00 today, both ends inclusive.
        LocalDateTime end = LocalDateTime.now();
        LocalDateTime start = end.minusDays(1);
        // Select calls use only this wrapper's where conditions, while update applies the set
        // clauses, so one wrapper serves both steps.
        LambdaUpdateWrapper<PlanTaskExecuteRecordDO> wrapper = new UpdateWrapper<PlanTaskExecuteRecordDO>().lambda()
                .eq(PlanTaskExecuteRecordDO::getStatus, "0")
                .ge(PlanTaskExecuteRecordDO::getSendTime, start)
                .le(PlanTaskExecuteRecordDO::getSendTime, end)
                .set(PlanTaskExecuteRecordDO::getStatus, "1")
                .set(PlanTaskExecuteRecordDO::getUpdateTime, LocalDateTime.now());
        List<PlanTaskExecuteRecordDO> records = this.list(wrapper);
        // Messages are dispatched before the status update, and any exception rolls back the whole
        // transaction, leaving the records pending for a later run.
        messageService.executeMessageByExecuteRecord(records);
        this.update(wrapper);
    }

    @Override
    public void executePlanTaskByPlanId(String planId, String date) {
        LocalDateTime end = null;
        LocalDateTime start = null;
        // The date must be ISO yyyy-MM-dd or parsing throws; when it is null or empty, both bounds
        // stay null and every pending record of the plan is executed regardless of send time.
        if(StringUtils.isNotEmpty(date)){
            end = LocalDate.parse(date).atTime(23, 59,59);
            start = LocalDate.parse(date).atTime(0,0,0);
        }
        LambdaUpdateWrapper<PlanTaskExecuteRecordDO> wrapper = new UpdateWrapper<PlanTaskExecuteRecordDO>().lambda()
                .eq(PlanTaskExecuteRecordDO::getPlanId, planId)
                .eq(PlanTaskExecuteRecordDO::getStatus, "0")
                .ge(start != null, PlanTaskExecuteRecordDO::getSendTime, start)
                .le(end != null, PlanTaskExecuteRecordDO::getSendTime, end)
                .set(PlanTaskExecuteRecordDO::getStatus, "1");
        // Listing before updating matters: once the update sets status "1", this wrapper would
        // find nothing.
        List<PlanTaskExecuteRecordDO> records = this.list(wrapper);
        messageService.executeMessageByExecuteRecord(records);
        this.update(wrapper);
    }

    @Override
    public void executePlanTaskByMessages(List<MessageDO> messageDOS, String planId) {
        // Null or empty input returns without creating records or sending anything.
        if(messageDOS==null || messageDOS.isEmpty()) return;
        List<PlanTaskExecuteRecordDO> records = messageDOS.stream().map(mdo -> {
            PlanTaskExecuteRecordDO pterdo = new PlanTaskExecuteRecordDO();
            pterdo.setId(IdUtil.fastSimpleUUID());
            pterdo.setSendTime(LocalDateTime.now());
            pterdo.setMessageId(mdo.getId());
            pterdo.setTaskId(mdo.getTaskId());
            pterdo.setPlanId(planId);
            pterdo.setStatus("1");
            return pterdo;
        }).collect(Collectors.toList());
        // Records are persisted before dispatch, so the message execution sees records that
        // already exist with status "1".
        this.saveBatch(records);
        messageService.executeMessageByExecuteRecord(records);
    }

    @Override
    public List<PlanTaskExecuteRecordDO> listByMsgIdsAndTaskIds(Collection<String> msgIds,
                                                                Collection<String> taskIds,
                                                                String status){
        // Empty inputs return an empty list early, which also avoids building an empty IN clause.
        if(msgIds==null || msgIds.size()==0 || taskIds==null || taskIds.size()==0){
            return new ArrayList<>();
        }
        QueryWrapper<PlanTaskExecuteRecordDO> queryWrapper = new QueryWrapper<PlanTaskExecuteRecordDO>();
        // Message id and task id are matched independently, so any combination of a listed message
        // id and a listed task id qualifies; an empty status skips the status filter.
        LambdaQueryWrapper<PlanTaskExecuteRecordDO> lambdaQueryWrapper = queryWrapper.lambda()
                .eq(StringUtil.isNotEmpty(status), PlanTaskExecuteRecordDO::getStatus, status)
                .in(PlanTaskExecuteRecordDO::getMessageId, msgIds)
                .in(PlanTaskExecuteRecordDO::getTaskId, taskIds);
        return this.list(lambdaQueryWrapper);
    }

}
