/*
 * Exposes a manual trigger that fetches group-send message records for one fixed corp over a fixed
 * time window. It queries single chats first and then group chats, and merges both results into
 * one list. Each record is then handed to TaskService.warnSendCopy along with the corp's stored
 * CorpInfo.
 */
package np.wx.self.user.controller;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import np.wx.common.model.param.QyMessageRecordParam;
import np.wx.common.model.result.QyMessageRecordResult;
import np.wx.core.http.R;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.task.service.TaskService;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.service.common.Wx.WxService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
public class TestWxController {
    private static final Logger log = LoggerFactory.getLogger(TestWxController.class);
    @Resource
    private ISelfUserInfoService userInfoService;
    @Resource
    private IMessageService messageService;
    @Resource
    private TaskService taskService;
    @Resource
    private ICorpInfoService corpInfoService;
    @Resource
    private WxService wxService;

    @GetMapping("/test")
    public R<String> test(@RequestParam("id") Integer id) {
        String corp = "YOUR_CORP_ID";
        // Looked up once, and the same CorpInfo is passed with every message to warnSendCopy.
        CorpInfo byCorpId = corpInfoService.getByCorpId(corp);
        log.info("corp : {}, 开始执行", corp);
        QyMessageRecordParam param = new QyMessageRecordParam();
        // Both queries use this window, because the same param object is mutated rather than
        // rebuilt.
        param.setStart_time(1651593600L);
        param.setEnd_time(1651828502L);
        param.setChat_type("single");
        List<QyMessageRecordResult.GroupMsg> list = new ArrayList<>();
        QyMessageRecordResult messageResult = wxService.getMessageResult(corp, param);
        // A null group_msg_list is handled the same way as an empty one: nothing is added.
        if (null != messageResult.getGroup_msg_list() && !messageResult.getGroup_msg_list().isEmpty()) {
            list.addAll(messageResult.getGroup_msg_list());
        }
        // Only chat_type changes here, so the second call covers the same time range for group
        // chats.
        param.setChat_type("group");
        QyMessageRecordResult messageResult1 = wxService.getMessageResult(corp, param);
        if (null != messageResult1.getGroup_msg_list() && !messageResult1.getGroup_msg_list().isEmpty()) {
            list.addAll(messageResult1.getGroup_msg_list());
        }
        if (!list.isEmpty()) {
            // Single-chat records come first, then group-chat records, each in the order the
            // service returned them.
            list.forEach(msg -> taskService.warnSendCopy(msg, corp, byCorpId));
        }
        log.info("corp : {}, 执行完毕", corp);

        // Responds with R.ok() whether or not any messages were found.
        return R.ok();
    }
}
