/*
 * Sends planned messages on a configurable cron schedule when the plan task switch is on, and
 * hands each batch to the execution record service.
 */
package np.module.system.job;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import np.module.base.service.plan.PlanTaskExecuteRecordService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 发送计划消息（消息中心回调后记录的计划任务执行记录）；手动执行见 TaskedController#executeBatchPlanTask
 */
@Component
@Slf4j
public class PlanTaskJob {

    @Resource
    private PlanTaskExecuteRecordService planTaskExecuteRecordService;

    @Value("${job.plan-task.switch}")
    private Boolean planTaskSwitch;

    /**
     * This static formatter serves only the start-time log line.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Scheduled(cron = "${job.plan-task.cron}")
    public void executeBatchPlanTask() {
        // With the switch off the trigger still fires but returns at once, so nothing is logged or
        // sent.
        if (!planTaskSwitch) {
            return;
        }
        log.info("批量发送计划消息执行 {}", sdf.format(new Date()));
        // The whole batch runs inside one service call; this job adds only the gate and the log
        // line.
        planTaskExecuteRecordService.executeBatchTask();
    }
}
