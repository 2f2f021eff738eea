/*
 * Wraps the enterprise-WeChat group-chat API client for welcome templates, join-way configs and
 * chat queries, and logs the request and the result around each call. Both add-or-edit methods
 * choose the upstream call from whether the request already carries an id. A non-empty id means
 * edit, and anything else means add. Edit calls return only a generic status, so the service
 * builds its own response by echoing the request id and copying the error code and message. Add
 * calls return the client's response object as it is.
 */
package np.wx.service.qw;

import jakarta.annotation.Resource;

import jodd.util.StringUtil;

import np.wx.api.dto.WxResultDTO;
import np.wx.common.api.IQwChatApi;
import np.wx.dal.dto.chat.WeChatDetailReqDTO;
import np.wx.dal.dto.chat.WeChatDetailRespDTO;
import np.wx.dal.dto.chat.WeChatJoinWayDetailRespDTO;
import np.wx.dal.dto.chat.WeChatJoinWayReqDTO;
import np.wx.dal.dto.chat.WeChatJoinWayRespDTO;
import np.wx.dal.dto.chat.WeChatListReqDTO;
import np.wx.dal.dto.chat.WeChatListRespDTO;
import np.wx.dal.dto.chat.WeChatWelcomeReqDTO;
import np.wx.dal.dto.chat.WeChatWelcomeRespDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class QwChatServiceImpl implements IQwChatService {
    private static final Logger log = LoggerFactory.getLogger(QwChatServiceImpl.class);
    @Resource
    private IQwChatApi qwChatApi;

    @Override
    public WeChatWelcomeRespDTO addOrEditChatWelcomeTemplate(WeChatWelcomeReqDTO reqDTO) {
        log.info("添加/编辑入群欢迎语参数:{}", reqDTO);
        WeChatWelcomeRespDTO dto = new WeChatWelcomeRespDTO();
        // A non-empty template_id selects edit. A null or empty one selects add.
        if (StringUtil.isNotEmpty(reqDTO.getTemplate_id())) {
            // 编辑
            WxResultDTO wxResult = qwChatApi.editWelcomeTemplate(reqDTO);
            log.info("编辑入群欢迎语结果:{}", wxResult);
            // The edit result carries no id, so the caller gets back the id it sent.
            dto.setTemplate_id(reqDTO.getTemplate_id());
            dto.setErrMsg(wxResult.getErrMsg());
            dto.setErrCode(wxResult.getErrCode());
        } else {
            // 添加
            dto = qwChatApi.addWelcomeTemplate(reqDTO);
            log.info("添加入群欢迎语结果:{}", dto);
        }
        return dto;
    }

    @Override
    public WeChatJoinWayRespDTO addOrEditChatJoinWay(WeChatJoinWayReqDTO joinWayReqDTO) {
        log.info("添加/编辑配置客户进群方式参数:{}", joinWayReqDTO);
        WeChatJoinWayRespDTO dto = new WeChatJoinWayRespDTO();
        // This follows the same rule as templates: a non-empty config_id edits the existing
        // config, and otherwise a new one is added.
        if (StringUtil.isNotEmpty(joinWayReqDTO.getConfig_id())) {
            // 编辑
            WxResultDTO wxResult = qwChatApi.updateJoinWay(joinWayReqDTO);
            log.info("编辑配置客户进群方式结果:{}", wxResult);
            // The id is echoed from the request because updateJoinWay returns only an error code
            // and message.
            dto.setConfig_id(joinWayReqDTO.getConfig_id());
            dto.setErrMsg(wxResult.getErrMsg());
            dto.setErrCode(wxResult.getErrCode());
        } else {
            // 添加
            dto = qwChatApi.addJoinWay(joinWayReqDTO);
            log.info("添加配置客户进群方式结果:{}", dto);
        }
        return dto;
    }

    @Override
    public WeChatJoinWayDetailRespDTO getJoinWayDetail(WeChatJoinWayRespDTO joinWayDetailReq) {
        // Only the config id is logged, but the whole object is passed to the client.
        log.info("获取配置客户进群方式详情参数:{}", joinWayDetailReq.getConfig_id());
        return qwChatApi.getJoinWay(joinWayDetailReq);
    }

    @Override
    public WeChatDetailRespDTO getChatDetail(WeChatDetailReqDTO reqDTO) {
        log.info("获取群聊详情参数:{}", reqDTO);
        WeChatDetailRespDTO chatDetail = qwChatApi.getChatDetail(reqDTO);
        log.info("获取群聊详情结果:{}", chatDetail);
        return chatDetail;
    }

    @Override
    public WeChatListRespDTO getChatList(WeChatListReqDTO reqDTO) {
        log.info("获取群聊列表参数:{}", reqDTO);
        return qwChatApi.getChatList(reqDTO);
    }


}
