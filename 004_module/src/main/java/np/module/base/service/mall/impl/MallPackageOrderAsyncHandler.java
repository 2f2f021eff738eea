/*
 * Runs follow-up work for a service package order in Spring @Async methods: after a purchase it
 * records tag operations for the patient and creates a management plan whose id is written back
 * onto the order, and on cancellation it cancels the messages of that plan's tasks. The cancel
 * path relies on the plan id that createPlan stored on the order. Each unit of work runs through
 * retryExecute, which makes up to three attempts with a doubling pause and logs a final failure
 * instead of throwing.
 */
package np.module.base.service.mall.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import np.edc.core.util.StringUtils;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.mysql.mall.MallServicePackageOrderMapper;
import np.module.base.service.message.MessageService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanTaskService;
import np.module.base.service.tag.TagLibRecordService;
import np.module.base.service.tag.TagLibService;
import np.module.base.service.tag.TagOperateStatsRecordService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 套餐订单异步处理器
 */
@Component
public class MallPackageOrderAsyncHandler {

    private static final Logger log = LoggerFactory.getLogger(MallPackageOrderAsyncHandler.class);

    /** 最大重试次数 */
    private static final int MAX_RETRY = 3;

    /** 初始重试间隔（毫秒） */
    private static final long INITIAL_RETRY_DELAY_MS = 1000L;

    @Resource
    private PatientsService patientsService;

    @Resource
    private TagLibRecordService tagLibRecordService;

    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Resource
    private PlanLibService planLibService;

    @Resource
    private PlanTaskService planTaskService;

    @Resource
    private MessageService messageService;

    @Resource
    private MallServicePackageOrderMapper mallServicePackageOrderMapper;

    @Resource
    private TagLibService tagLibService;

    /**
     * 套餐购买成功后执行：打标签 + 生成管理计划
     *
     * @param orderDO   订单
     * @param packageDO 套餐
     */
    @Async
    public void startPatientService(MallPackageOrderDO orderDO, MallServicePackageDO packageDO) {
        // A missing package id, order, patient id or patient record ends the call silently;
        // nothing is retried or logged.
        if (packageDO == null || StringUtils.isEmpty(packageDO.getId())) {
            return;
        }
        MallPackageOrderDO order = orderDO;
        if (order == null || StringUtils.isEmpty(order.getPatientId())) {
            return;
        }
        PatientsDO patientsDO = patientsService.getById(order.getPatientId());
        if (patientsDO == null || StringUtils.isEmpty(patientsDO.getId())) {
            return;
        }

        // 1. 打标签
        if (StringUtils.isNotEmpty(packageDO.getTagIds()) && "1".equals(packageDO.getTagsAuto())) {
            // Tagging and planning are retried separately, and since retryExecute swallows
            // failures, a tagging step that fails every attempt still lets plan creation run.
            retryExecute(() -> applyTags(packageDO, order), "自动打标签");
        }

        // 2. 生成管理计划
        if (StringUtils.isNotEmpty(packageDO.getPlanId())) {
            // The patient loaded above is passed on so the plan service works from the same record
            // that passed the guard.
            retryExecute(() -> createPlan(packageDO, order, patientsDO), "生成管理计划");
        }
    }

    /**
     * 取消套餐时执行：取消计划任务消息
     *
     * @param orderDO 订单
     */
    @Async
    public void cancelPatientService(MallPackageOrderDO orderDO) {
        MallPackageOrderDO order = orderDO;
        // Without a plan id on the order there are no plan tasks to cancel.
        if (order == null || StringUtils.isEmpty(order.getPlanId())) {
            return;
        }
        retryExecute(() -> {
            // The task lookup and the cancellation are retried together, so a failed cancellation
            // repeats the lookup; task ids are deduplicated before cancelling.
            List<MessageTaskRespDTO> planTaskList = planTaskService.listTaskByPlanId(order.getPlanId());
            messageService.cancelPlanTaskMessage(planTaskList.stream().map(MessageTaskRespDTO::getId).distinct().toList());
        }, "取消计划任务消息");
    }

    /**
     * 应用标签（保存标签操作记录）
     */
    private void applyTags(MallServicePackageDO packageDO, MallPackageOrderDO order) {
        // Entries are used as written, without trimming; a value of only commas such as "," splits
        // to an empty array, which the check below catches.
        List<String> tagIdList = Arrays.asList(packageDO.getTagIds().split(","));
        if (tagIdList.isEmpty()) {
            return;
        }
        // 仅保留有效的标签记录
        List<TagLibRecordDO> tagLibRecordList = tagLibRecordService.list(new LambdaQueryWrapper<TagLibRecordDO>()
                .in(TagLibRecordDO::getId, tagIdList)
                .eq(TagLibRecordDO::getStatus, "1"));
        // Only records among the given ids whose status is "1" take part; if none qualify, nothing
        // is saved.
        if (tagLibRecordList == null || tagLibRecordList.isEmpty()) {
            return;
        }
        // Each record's parent code is its tag library id, so all libraries are fetched in one
        // call and looked up per record.
        List<String> tagLibIds = tagLibRecordList.stream().map(TagLibRecordDO::getParentCode).distinct().toList();
        Map<String, TagLibDO> tagLibDOMap = tagLibService.mapInIds(tagLibIds);
        // 标签操作记录列表：用于记录标签的操作记录
        List<TagOperateStatsRecordDO> tagOperateStatsRecordList = tagLibRecordList.stream().map(e -> {
            TagOperateStatsRecordDO record = new TagOperateStatsRecordDO();
            record.setTagLibId(e.getParentCode());
            record.setTagLibType(e.getType());
            record.setTagLibRecordId(e.getId());
            record.setTagLibRecordValue(e.getValue());
            record.setPatientId(order.getPatientId());
            // Attribute and class code are filled only when the parent library was found;
            // otherwise those fields stay unset on the record.
            if (tagLibDOMap.containsKey(e.getParentCode())) {
                record.setTagLibAttr(tagLibDOMap.get(e.getParentCode()).getAttr().name());
                record.setTagLibClassCode(tagLibDOMap.get(e.getParentCode()).getClassCode().name());
            }
            record.setStatus(1);
            return record;
        }).toList();
        if (!tagOperateStatsRecordList.isEmpty()) {
            TagOperateStatsRecordReqDTO reqDTO = TagOperateStatsRecordReqDTO.builder()
                    .patientId(order.getPatientId())
                    .build();
            // The request carries just the patient id; how existing records are merged is left to
            // the stats record service.
            tagOperateStatsRecordService.saveOrUpdateTagOperateStatsRecordList(tagOperateStatsRecordList, reqDTO);
        }
    }

    /**
     * 生成管理计划并绑定到订单
     */
    private void createPlan(MallServicePackageDO packageDO, MallPackageOrderDO order, PatientsDO patientsDO) {
        String planId = planLibService.createPatientPackagePlan(
                packageDO,
                order,
                patientsDO
        );
        // The update sets only the plan id column on the row with this order's id, and it is
        // skipped when the plan service returns an empty id.
        if (StringUtils.isNotEmpty(planId)) {
            mallServicePackageOrderMapper.update(null, new LambdaUpdateWrapper<MallPackageOrderDO>()
                    .eq(MallPackageOrderDO::getId, order.getId())
                    .set(MallPackageOrderDO::getPlanId, planId));
        }
    }

    /**
     * 执行任务，失败时指数退避重试
     */
    private void retryExecute(Runnable task, String taskName) {
        // MAX_RETRY counts total runs: run 1 fails, sleep 1000 ms; run 2 fails, sleep 2000 ms; run
        // 3 fails, log the error and return, so the caller never sees the exception.
        int attempt = 0;
        long delayMs = INITIAL_RETRY_DELAY_MS;
        while (attempt < MAX_RETRY) {
            try {
                task.run();
                return;
            } catch (Exception e) {
                attempt++;
                if (attempt >= MAX_RETRY) {
                    log.error("{} 失败，已达最大重试次数 {} 次", taskName, MAX_RETRY, e);
                    return;
                }
                log.warn("{} 失败，第 {} 次重试，{}ms 后重试: {}", taskName, attempt, delayMs, e.getMessage());
                try {
                    Thread.sleep(delayMs);
                    delayMs *= 2;
                } catch (InterruptedException ie) {
                    // Interruption during the pause restores the interrupt flag for the executing
                    // thread and abandons the remaining attempts.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
