/*
 * At second 0 of every second minute, fetches the corporations due for warning checks. For each
 * one, on its own thread, it pulls the mass-message records from WxService for single chats and
 * then for group chats. The window runs from the start of the same hour one day earlier up to now.
 * Every record is then passed to TaskService.warnSend together with the corporation's info.
 */
package np.wx.msg.task.job;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.wx.common.model.param.QyMessageRecordParam;
import np.wx.common.model.result.QyMessageRecordResult;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.task.service.TaskService;
import np.wx.msg.warn.service.IWarnRunTimeService;
import np.wx.service.common.Wx.WxService;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 执行预警
 *
 */
@Component
@Slf4j
public class WarnSendJob {

    @Resource
    private TaskService taskService;
    @Resource
    private IWarnRunTimeService warnRunTimeService;
    @Resource
    private ICorpInfoService corpInfoService;
    @Resource
    private WxService wxService;

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 执行预警！
     * 每2分钟的第0秒执行一次
     */
    @Scheduled(cron = "0 */2 * * * ?")
    public void warnSend() {
        log.info("消息预警执行 {}", sdf.format(new Date()));
        List<String> task = this.warnRunTimeService.getSendTask();
        Calendar ca = Calendar.getInstance();
        // Times are Unix seconds, and endTime is the current second.
        long endTime = ca.getTimeInMillis() / 1000;
        // The start goes back one day and is cut to the hour. A run at 10:37:15 gives a start of
        // 10:00:00 the previous day, a window of about 24 hours 37 minutes. Leftover milliseconds
        // are dropped by the division by 1000.
        ca.add(Calendar.DATE, -1);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        long start = ca.getTimeInMillis() / 1000;
        // start and endTime are computed once per trigger, so every corporation's thread queries
        // the same window.
        task.forEach(corpId -> {
            // A new thread per corporation lets corporations run in parallel and lets this method
            // return at once. Nothing waits for these threads, so one may still be running when
            // the next trigger starts another.
            new Thread(() -> {
                log.info("corp : {}, 开始执行", corpId);
                CorpInfo c = this.corpInfoService.getByCorpId(corpId);
                QyMessageRecordParam param = new QyMessageRecordParam();
                param.setStart_time(start);
                param.setEnd_time(endTime);
                param.setChat_type("single");
                List<QyMessageRecordResult.GroupMsg> list = new ArrayList<>();
                QyMessageRecordResult messageResult = this.wxService.getMessageResult(corpId, param);
                // A null or empty record list is skipped, so the merged list holds only real
                // records from both chat types.
                if (null != messageResult.getGroup_msg_list() && !messageResult.getGroup_msg_list().isEmpty()) {
                    list.addAll(messageResult.getGroup_msg_list());
                }
                // The same param object is reused, and only chat_type changes for the second
                // query.
                param.setChat_type("group");
                QyMessageRecordResult groupMessageResult = this.wxService.getMessageResult(corpId, param);
                if (null != groupMessageResult.getGroup_msg_list() && !groupMessageResult.getGroup_msg_list().isEmpty()) {
                    list.addAll(groupMessageResult.getGroup_msg_list());
                }
                if (!list.isEmpty()) {
                    list.forEach(msg -> {
                        // Messages are handled one after another on this corporation's thread, and
                        // all of them share the CorpInfo looked up once above.
                        this.taskService.warnSend(msg, corpId, c);
                    });
                }
                log.info("corp : {}, 执行完毕", corpId);
            }).start();
        });
    }

}
