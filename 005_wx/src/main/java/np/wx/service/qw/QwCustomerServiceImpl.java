/*
 * A thin service over the external-contact API client covering customers, contact-way configs,
 * group messages, behaviour statistics and moments. Most methods pass the request through and log
 * the result. A few do more. Cancel and remind first look up the hospital org by the given id to
 * get its WeChat corp id. Behaviour data turns date strings into day-bounded timestamps.
 * Send-result listing follows the upstream cursor until it runs out. Boolean results treat an
 * error code of 0 as success.
 */
package np.wx.service.qw;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.wx.api.dto.WeAddWayDTO;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.customer.CustomerCountReqDTO;
import np.wx.api.dto.customer.CustomerCountRespDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.api.dto.req.WeAddWayReqDTO;
import np.wx.common.api.IWeChatCustomerApi;
import np.wx.common.utils.DateUtils;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.WxMessageSendDTO;
import np.wx.dal.dto.WxMessageSendRespDTO;
import np.wx.dal.dto.customer.WeCancelMessageReqDTO;
import np.wx.dal.dto.customer.WeCountListRespDTO;
import np.wx.dal.dto.customer.WeCustomerCountReqDTO;
import np.wx.dal.dto.customer.WeCustomerDetailReqDTO;
import np.wx.dal.dto.customer.WeCustomerListReqDTO;
import np.wx.dal.dto.customer.WeCustomerListRespDTO;
import np.wx.dal.dto.customer.WeCustomerRemarkReqDTO;
import np.wx.dal.dto.customer.WeFollowUserDTO;
import np.wx.dal.dto.customer.WeMsgSendResultDTO;
import np.wx.dal.dto.customer.WeMsgSendResultReqDTO;
import np.wx.dal.dto.customer.WeSendListRespDTO;
import np.wx.dal.dto.customer.WeWelcomeMsgReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentRespDTO;
import np.wx.dal.dto.moment.WeMomentListReqDTO;
import np.wx.dal.dto.moment.WeMomentListRespDTO;
import np.wx.dal.dto.moment.WeMomentReqDTO;
import np.wx.dal.dto.moment.WeMomentRespDTO;
import np.wx.dal.dto.moment.WeMomentTaskResultDTO;
import np.wx.service.hospital.HospitalOrgService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class QwCustomerServiceImpl implements IQwCustomerService {
    private static final Logger log = LoggerFactory.getLogger(QwCustomerServiceImpl.class);

    @Resource
    private IWeChatCustomerApi weChatCustomerApi;

    @Resource
    private HospitalOrgService orgService;


    @Override
    public String sendMessage(WxMessageSendDTO sendDTO) {
        WxMessageSendRespDTO dto = weChatCustomerApi.sendMessage(sendDTO);
        log.info("sendMessage result:{}", dto);
        // Only the message id is returned. The rest of the response appears only in the log.
        return dto.getMsgId();
    }

    @Override
    public WeCustomerListRespDTO getCustomerList(WeCustomerListReqDTO reqDTO) {
        return weChatCustomerApi.getCustomerList(reqDTO);
    }

    @Override
    public WeFollowUserDTO getFollowUserList(WxBaseDTO reqDTO) {
        return weChatCustomerApi.getFollowUserList(reqDTO);
    }

    @Override
    public WeAddWayDTO addContactWay(WeAddWayReqDTO reqVO) {
        return weChatCustomerApi.addContactWay(reqVO);
    }

    @Override
    public void updateContactWay(WeAddWayReqDTO reqVO) {
        WxResultDTO dto = weChatCustomerApi.updateContactWay(reqVO);
        // The upstream result is logged, not returned.
        log.info("updateContactWay resultDTO:{}", dto);
    }

    @Override
    public Boolean delContactWay(Map<String, String> configIdVO) {
        // This is true only when the upstream error code is exactly 0. Any other code gives false.
        return weChatCustomerApi.delContactWay(configIdVO).getErrCode() == 0;
    }

    @Override
    public WeCustomerRespDTO getCustomerDetail(WeCustomerDetailReqDTO reqDTO) {
        return weChatCustomerApi.getCustomerDetail(reqDTO);
    }

    @Override
    public WxResultDTO sendWelcomeMsg(WeWelcomeMsgReqDTO reqDTO) {
        return weChatCustomerApi.sendWelcomeMsg(reqDTO);
    }

    @Override
    public List<WeSendListRespDTO> listMsgSendResult(WeMsgSendResultReqDTO reqDTO) {
        // Returns every page of send results merged into one list, using the cursor loop in
        // getMsgSendResult.
        return getMsgSendResult(reqDTO);
    }

    @Override
    public WxResultDTO cancelMessage(String msgId, String orgId) {
        // orgId is looked up as a corp id in the hospital org table, and the matched org's
        // wechatId becomes the corpid sent upstream.
        HospitalOrgDO byCorpId = orgService.getByCorpId(orgId);
        WeCancelMessageReqDTO dto = new WeCancelMessageReqDTO();
        dto.setMsgid(msgId);
        dto.setCorpid(byCorpId.getWechatId());
        WxResultDTO resultDTO = weChatCustomerApi.cancelMessage(dto);
        log.info("cancelMessage resultDTO:{}", resultDTO);
        return resultDTO;
    }

    @Override
    public WxResultDTO remindMessage(String msgId, String orgId) {
        // Uses the same org lookup and request shape as cancelMessage. Only the client call
        // differs.
        HospitalOrgDO byCorpId = orgService.getByCorpId(orgId);
        WeCancelMessageReqDTO dto = new WeCancelMessageReqDTO();
        dto.setMsgid(msgId);
        dto.setCorpid(byCorpId.getWechatId());
        WxResultDTO resultDTO = weChatCustomerApi.remindMessage(dto);
        log.info("remindMessage resultDTO:{}", resultDTO);
        return resultDTO;
    }

    @Override
    public List<CustomerCountRespDTO> getUserBehaviorData(CustomerCountReqDTO reqDTO) {
        // A null or empty user list returns null without calling upstream. A failed upstream call
        // below returns an empty list instead.
        if (reqDTO.getUserWeChatIdList() == null || reqDTO.getUserWeChatIdList().size() == 0) {
            return null;
        }
        WeCustomerCountReqDTO dto = new WeCustomerCountReqDTO();
        dto.setUserid(reqDTO.getUserWeChatIdList());
        // Start is the start of the start date's day and end is the end of the end date's day,
        // both as computed by DateUtils and cast to long.
        dto.setStart_time((long) DateUtils.getStartTimeStamp(DateUtils.parseDate(reqDTO.getStartTime())));
        dto.setEnd_time((long) DateUtils.getEndTimeStamp(DateUtils.parseDate(reqDTO.getEndTime())));
        WeCountListRespDTO userBehaviorData = weChatCustomerApi
                .getUserBehaviorData(dto);
        List list = new ArrayList();
        // The behaviour list is used only when the error code is 0 and the list is present.
        // Otherwise the empty list is returned.
        if (userBehaviorData.getErrCode().equals(0) && userBehaviorData.getBehaviorData() != null) {
            list = userBehaviorData.getBehaviorData();
        }
        return list;
    }

    @Override
    public Boolean editCustomerRemark(WeCustomerRemarkReqDTO reqDTO) {
        WxResultDTO dto = weChatCustomerApi.editExternalRemark(reqDTO);
        log.info("编辑企业微信外部联系人备注 resultDTO:{}", dto);
        // Uses the same success rule as delContactWay: an error code of 0 means the remark was
        // edited.
        return dto.getErrCode() == 0;
    }

    @Override
    public WeMomentRespDTO createMomentTask(WeMomentReqDTO reqDTO) {
        log.info("创建朋友圈参数:{}", reqDTO);
        WeMomentRespDTO dto = weChatCustomerApi.addMomentTask(reqDTO);
        log.info("创建朋友圈任务结果:{}", dto);
        return dto;
    }

    @Override
    public WeMomentTaskResultDTO getMomentTaskResult(String jobId) {
        log.info("创建朋友圈任务jobId:{}", jobId);
        WeMomentTaskResultDTO momentTaskResult = weChatCustomerApi.getMomentTaskResult(jobId);
        log.info("获取创建朋友圈任务结果：{}", momentTaskResult);
        return momentTaskResult;
    }

    @Override
    public WeMomentCommentRespDTO getMomentComments(WeMomentCommentReqDTO reqDTO) {
        log.info("获取朋友圈数据:{}", reqDTO);
        WeMomentCommentRespDTO momentComments = weChatCustomerApi.getMomentComments(reqDTO);
        log.info("获取朋友圈数据结果：{}", momentComments);
        return momentComments;
    }

    @Override
    public WeMomentListRespDTO getMomentListResult(String momentId, String cursor) {
        WeMomentListReqDTO dto = new WeMomentListReqDTO();
        // The caller's moment id and paging cursor are passed upstream unchanged, so the caller
        // drives paging here.
        dto.setMoment_id(momentId);
        dto.setCursor(cursor);
        log.info("获取朋友圈列表参数:{}", dto);
        WeMomentListRespDTO momentList = weChatCustomerApi.getMomentList(dto);
        log.info("获取朋友圈列表结果：{}", momentList);
        return momentList;
    }

    @Override
    public WxResultDTO cancelMoment(String momentId) {
        // Reuses the list request DTO with only moment_id set, since cancelling needs nothing
        // else.
        WeMomentListReqDTO dto = new WeMomentListReqDTO();
        dto.setMoment_id(momentId);
        return weChatCustomerApi.cancelMoment(dto);
    }

    /**
     * Fetches one page, then recurses while the response carries a next cursor, writing that
     * cursor into reqDTO and appending each page's entries in order. For example, pages of 100,
     * 100 and 20 entries, where only the last has no next cursor, give 220 entries from three
     * calls. reqDTO is changed in place, so afterwards its cursor holds the last one followed.
     * Each page adds one level of recursion.
     */
    private List<WeSendListRespDTO> getMsgSendResult(WeMsgSendResultReqDTO reqDTO) {
        List list = new ArrayList<>();
        WeMsgSendResultDTO msgSendResult = weChatCustomerApi.getMsgSendResult(reqDTO);
        // A missing or empty send_list adds nothing but does not stop paging.
        if (msgSendResult.getSend_list() != null && msgSendResult.getSend_list().size() > 0) {
            list.addAll(msgSendResult.getSend_list());
        }
        // Paging stops when the next cursor is null or empty.
        if (msgSendResult.getNextCursor() != null && StringUtils.isNotEmpty(msgSendResult.getNextCursor())) {
            reqDTO.setCursor(msgSendResult.getNextCursor());
            list.addAll(getMsgSendResult(reqDTO));
        }
        return list;
    }
}
