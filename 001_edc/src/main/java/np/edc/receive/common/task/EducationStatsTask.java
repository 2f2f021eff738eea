/*
 * Runs the team education statistics sync every day at 22:15:00 under Spring scheduling, passing
 * an empty request DTO and logging the start and the end.
 */
package np.edc.receive.common.task;

import jakarta.annotation.Resource;

import np.edc.receive.common.service.education.EducationStatsService;
import np.module.base.api.microProgram.dto.req.EducationStatsReqDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class EducationStatsTask {

    private static final Logger log = LoggerFactory.getLogger(EducationStatsTask.class);

    @Resource
    private EducationStatsService educationStatsService;

    @Scheduled(cron = "0 15 22 * * ?")
    public void syncTeamEducationStatsTask() {
        log.info("团队宣教统计数据同步任务开始执行");
        // If the service throws, the completion log is skipped and the exception propagates to the
        // scheduler.
        educationStatsService.syncTeamEducationStats(new EducationStatsReqDTO());
        log.info("团队宣教统计数据同步任务执行完成");
    }
}
