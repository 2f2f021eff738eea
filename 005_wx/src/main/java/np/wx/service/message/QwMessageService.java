/*
 * Declares outbound messaging operations: three send methods take a request DTO or organisation,
 * member and patient details and return a string or nothing, while five moment methods create a
 * task, query results, published lists and interactions by task or moment id with a cursor
 * argument, or cancel a moment.
 */
package np.wx.service.message;

import java.time.LocalDateTime;

import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.message.FilingMessageReqDTO;
import np.wx.api.dto.message.MomentInteractionRespDTO;
import np.wx.api.dto.message.MomentSendReqDTO;
import np.wx.api.dto.message.MomentTaskListRespDTO;
import np.wx.api.dto.message.MomentTaskResultDTO;
import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dto.MessageSendReqDTO;
import np.wx.dal.dto.moment.WeMomentRespDTO;

/**
 * sendWelcomeMsg returns void, so unlike sendMessage and sendFilingMsg it gives the caller no
 * identifier to record or trace afterwards.
 */
public interface QwMessageService {

    /**
     * 发类类型消息
     * @param dto 参数
     * @return 流水号
     */
    String sendMessage(MessageSendReqDTO dto);


    /**
     * 发送欢迎语（个人名片）
     * @param hospitalOrgDO 机构
     * @param empUserId 企业微信成员id
     * @param welcomeCode 发送欢迎语的凭证，有效期为20秒
     * @param patientName 患者名称
     * @param createTime 患者创建时间
     */
    void sendWelcomeMsg(HospitalOrgDO hospitalOrgDO, String empUserId, String welcomeCode, String patientName, LocalDateTime createTime, HospitalUserDO hospitalUserDO, String sourceNo);

    /**
     * 发送建档消息
     *
     * @param dto 参数
     */
    String sendFilingMsg(FilingMessageReqDTO dto);

    /**
     * 企业微信朋友圈发送
     */
    WeMomentRespDTO createMomentTask(MomentSendReqDTO momentSendReqDTO);

    /**
     * 获取群发朋友圈到客户任务执行结果
     */
    MomentTaskResultDTO getMomentTaskResult(String taskId);

    /**
     * 获取企业朋友圈发表列表
     */
    MomentTaskListRespDTO getMomentListResult(String taskId, String cursor);

    /**
     * 获取已点赞、发表评论的成员以及客户列表
     */
    MomentInteractionRespDTO getMomentInteractionData(String momentId, String cursor);

    /**
     * 取消朋友圈任务
     */
    WxResultDTO cancelMoment(String momentId);
}
