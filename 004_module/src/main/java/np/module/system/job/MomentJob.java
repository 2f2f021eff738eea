/*
 * Runs three scheduled moment jobs: fetch create-task results, fetch member publish results, and
 * fetch like and comment data. Each cron expression comes from configuration, and the one boolean
 * switch momentSwitch gates all three. When the switch is on, a job logs its start time and hands
 * the work to one service call.
 */
package np.module.system.job;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import np.module.base.service.moment.MomentLibService;
import np.module.base.service.moment.MomentPublishRecordService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 朋友圈：企微创建任务结果、成员发表结果、点赞评论数据
 */
@Component
@Slf4j
public class MomentJob {

    @Resource
    private MomentLibService momentLibService;

    @Resource
    private MomentPublishRecordService publishRecordService;

    @Value("${job.moment.switch}")
    private Boolean momentSwitch;

    /**
     * One static formatter is shared by all three jobs; it is used only to print the start time in
     * logs.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取朋友圈创建结果
     */
    @Scheduled(cron = "${job.moment.create-result-cron}")
    public void getMomentCreateResult() {
        // Each job checks the switch on every run instead of being left unscheduled, so a false
        // value makes every trigger return at once.
        if (!momentSwitch) {
            return;
        }
        log.info("朋友圈创建结果执行 {}", sdf.format(new Date()));
        // Create results and publish results both go through MomentLibService, and interaction
        // data goes through the publish record service.
        momentLibService.getMomentCreateResult();
    }

    /**
     * 获取成员发表结果
     */
    @Scheduled(cron = "${job.moment.task-result-cron}")
    public void updateMomentTaskResult() {
        if (!momentSwitch) {
            return;
        }
        log.info("朋友圈发表结果执行 {}", sdf.format(new Date()));
        momentLibService.updateMomentTaskResult();
    }

    /**
     * 获取点赞和评论数据
     */
    @Scheduled(cron = "${job.moment.interaction-cron}")
    public void updateMomentInteractionData() {
        if (!momentSwitch) {
            return;
        }
        log.info("朋友圈互动数据执行 {}", sdf.format(new Date()));
        publishRecordService.updateMomentInteractionData();
    }
}
