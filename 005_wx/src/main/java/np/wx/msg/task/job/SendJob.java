/*
 * Drives group sending on two schedules. At second 20 of every second minute it calls
 * TaskService.batchSend, and at second 40 of every minute it calls TaskService.sendResult. Each
 * run first logs its start time.
 */
package np.wx.msg.task.job;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.wx.msg.task.service.TaskService;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 执行群发
 *
 */
@Component
@Slf4j
public class SendJob {

    @Resource
    private TaskService taskService;

    /**
     * Used only to stamp the log lines with the time each job starts.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 执行发送！
     * 每2分钟的第20秒执行一次
     */
    @Scheduled(cron = "20 */2 * * * ?")
    public void send() {
        log.info("消息发送执行 {}", sdf.format(new Date()));
        // All the sending work is left to TaskService, and this trigger only decides when it runs.
        this.taskService.batchSend();
    }
    /**
     * 查询执行结果
     * 每分钟的第40秒执行一次
     */
    @Scheduled(cron = "40 */1 * * * ?")
    public void sendResult() {
        log.info("消息发送结果执行 {}", sdf.format(new Date()));
        // Runs 20 seconds after a send trigger in the same minute, so the two jobs never start at
        // the same second.
        this.taskService.sendResult();
    }


}
