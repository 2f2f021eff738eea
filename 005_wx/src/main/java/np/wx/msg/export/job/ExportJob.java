/*
 * Runs a scheduled full export twice a day, labelled with the current time formatted down to the
 * hour.
 */
package np.wx.msg.export.job;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.wx.msg.export.service.ExportService;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @package: np.wx.msg.export.job
 * @description: 定时导出任务
 **/
@Component
@Slf4j
public class ExportJob {

    /**
     * Hour precision means both daily runs get distinct labels, while runs within the same hour
     * would share one.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
    @Resource
    private ExportService exportService;

    /**
     * 每天8/20点触发，导出数据
     */
    @Scheduled(cron = "0 0 8,20 * * ?")
    public void send() {
        // The label is taken at the moment the job fires and passed straight to exportAll.
        exportService.exportAll(sdf.format(new Date()));
    }
}
