package np.wx.service.qw;

import java.util.List;
import java.util.Map;

import np.wx.api.dto.WeAddWayDTO;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.customer.CustomerCountReqDTO;
import np.wx.api.dto.customer.CustomerCountRespDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.api.dto.req.WeAddWayReqDTO;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.WxMessageSendDTO;
import np.wx.dal.dto.customer.WeCustomerDetailReqDTO;
import np.wx.dal.dto.customer.WeCustomerListReqDTO;
import np.wx.dal.dto.customer.WeCustomerListRespDTO;
import np.wx.dal.dto.customer.WeCustomerRemarkReqDTO;
import np.wx.dal.dto.customer.WeFollowUserDTO;
import np.wx.dal.dto.customer.WeMsgSendResultReqDTO;
import np.wx.dal.dto.customer.WeSendListRespDTO;
import np.wx.dal.dto.customer.WeWelcomeMsgReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentRespDTO;
import np.wx.dal.dto.moment.WeMomentListRespDTO;
import np.wx.dal.dto.moment.WeMomentReqDTO;
import np.wx.dal.dto.moment.WeMomentRespDTO;
import np.wx.dal.dto.moment.WeMomentTaskResultDTO;

/**
 * 企业微信客户Service 接口类
 */
public interface IQwCustomerService {

    /**
     * 企微：成员主动发送消息
     *
     */
    public String sendMessage(WxMessageSendDTO param);

    /**
     * 获取客户列表
     * @return
     */
    WeCustomerListRespDTO getCustomerList(WeCustomerListReqDTO reqDTO);


    /**
     *获取「联系我」所有配置成员的userid
     * @return
     */
    WeFollowUserDTO getFollowUserList(WxBaseDTO reqDTO);

    /**
     * 配置客户联系「联系我」方式
     * @param reqDTO
     * @return
     */
    WeAddWayDTO addContactWay(WeAddWayReqDTO reqDTO);

    /**
     * 更新企业微信渠道码
     * 修改已创建的「联系我」方式，包括二维码、使用成员和备注等。
     * @param reqDTO
     */
    void updateContactWay(WeAddWayReqDTO reqDTO);

    Boolean delContactWay(Map<String,String> params);

    /**
     * 企业服务人员获取客户的详细信息。
     * @param reqDTO
     * @return
     */
    WeCustomerRespDTO getCustomerDetail(WeCustomerDetailReqDTO reqDTO);


    /**
     * 企业和第三方应用可通过该接口发送欢迎语等新客户接入时的话术信息。以提升客户的引导及運營效果。
     * @param reqDTO
     * @return
     */
    WxResultDTO sendWelcomeMsg(WeWelcomeMsgReqDTO reqDTO);


    /**
     * 获取群发成员发送任务列表
     * @param reqDTO
     * @return
     */
    List<WeSendListRespDTO> listMsgSendResult(WeMsgSendResultReqDTO reqDTO);

    /**
     * 停止企业群发消息发送
     * @param msgId
     * @param userId
     * @return
     */
    WxResultDTO cancelMessage(String msgId,String userId);


    /**
     * 提醒成员群发
     * @param userId
     * @return
     */
    WxResultDTO remindMessage(String userId,String msgId);


    /**
     * 获取联系客户统计数据
     * @param reqDTO
     * @return
     */
    List<CustomerCountRespDTO> getUserBehaviorData(CustomerCountReqDTO reqDTO);

    /**
     * 修改客户信息
     * @param reqDTO
     */
    Boolean editCustomerRemark(WeCustomerRemarkReqDTO reqDTO);


    /**
     * 创建发表内容任务
     * @param reqDTO
     * @return
     */
    WeMomentRespDTO createMomentTask(WeMomentReqDTO reqDTO);

    /**
     * 获取发表内容任务结果
     * @param jobId
     * @return
     */
    WeMomentTaskResultDTO getMomentTaskResult(String jobId);

    /**
     * 获取客户朋友圈评论数据
     * @param reqDTO
     * @return
     */
    WeMomentCommentRespDTO getMomentComments(WeMomentCommentReqDTO reqDTO);

    /**
     * 获取客户朋友圈企业发表的列表
     * @param jobId
     * @param cursor
     * @return
     */
    WeMomentListRespDTO getMomentListResult(String jobId, String cursor);

    /**
     * 取消客户朋友圈发表情况
     * @param moment
     * @return
     */
    WxResultDTO cancelMoment(String moment);

}
