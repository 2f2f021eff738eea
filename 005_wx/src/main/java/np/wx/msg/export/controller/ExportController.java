/*
 * Web controller under /msg that holds the export service, an export key and an export path read
 * from configuration, plus an hour-precision date formatter. It declares no request handlers.
 */
package np.wx.msg.export.controller;

import java.text.SimpleDateFormat;

import javax.annotation.Resource;

import np.wx.msg.export.service.ExportService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @package: np.wx.msg.export.controller
 * @description: 导出数据controller
 **/
@Controller
@RequestMapping("/msg")
public class ExportController {

    @Resource
    private ExportService exportService;
    @Value("${export.key}")
    private String exportKey;
    @Value("${export.path}")
    private String exportPath;
    /**
     * Formats times as year, month, day and hour, ten digits in all.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");

}
