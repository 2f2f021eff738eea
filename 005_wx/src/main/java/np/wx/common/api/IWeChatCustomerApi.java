package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;
import com.dtflys.forest.annotation.Retry;
import com.dtflys.forest.annotation.Var;

import java.util.Map;

import np.wx.api.dto.WeAddWayDTO;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.api.dto.req.WeAddWayReqDTO;
import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.core.retry.WeChatRetryWhen;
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
import np.wx.dal.dto.customer.WeWelcomeMsgReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentReqDTO;
import np.wx.dal.dto.moment.WeMomentCommentRespDTO;
import np.wx.dal.dto.moment.WeMomentListReqDTO;
import np.wx.dal.dto.moment.WeMomentListRespDTO;
import np.wx.dal.dto.moment.WeMomentReqDTO;
import np.wx.dal.dto.moment.WeMomentRespDTO;
import np.wx.dal.dto.moment.WeMomentTaskResultDTO;

/**
 * 企业微信客户api
 *
 */
@BaseRequest(baseURL = "${qwServerUrl}", interceptor = WeAccessTokenInterceptor.class)
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)

public interface IWeChatCustomerApi {

    /**
     * 发送群发消息（发送给客户）
     * @param sendDTO
     * @return
     */
    @Post(url = "/externalcontact/add_msg_template")
    WxMessageSendRespDTO sendMessage(@JSONBody WxMessageSendDTO sendDTO);

    /**
     * 批量获取客户详情
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/batch/get_by_user")
    WeCustomerListRespDTO getCustomerList(@JSONBody WeCustomerListReqDTO param);

    /**
     * 获取配置了客户联系功能的成员列表
     *
     * 在Forest中，@JSONBody用于标记一个方法参数是需要以JSON格式进行序列化然后发送的请求体。
     *
     * @param param
     * @return
     */
    @Get(url = "/externalcontact/get_follow_user_list")
    WeFollowUserDTO getFollowUserList(@JSONBody WxBaseDTO param);

    /**
     * 新增联系方式
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/add_contact_way")
    WeAddWayDTO addContactWay(@JSONBody WeAddWayReqDTO param);

    /**
     * 更新联系方式
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/update_contact_way")
    WxResultDTO updateContactWay(@JSONBody WeAddWayReqDTO param);

    /**
     * 删除联系方式
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/del_contact_way")
    WxResultDTO delContactWay(@JSONBody Map<String, String> param);

    /**
     * 获取客户详情
     * @param dto
     * @return
     */
    @Get(url = "/externalcontact/get?external_userid=${query.externalUserid}")
    WeCustomerRespDTO getCustomerDetail(@Var("query") WeCustomerDetailReqDTO dto);

    /**
     * 发送欢迎语
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/send_welcome_msg")
    WxResultDTO sendWelcomeMsg(@JSONBody WeWelcomeMsgReqDTO param);

    /**
     * 获取推送任务执行结果
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/get_groupmsg_send_result")
    WeMsgSendResultDTO getMsgSendResult(@JSONBody WeMsgSendResultReqDTO param);

    /**
     * 取消待推送群发消息
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/cancel_groupmsg_send")
    WxResultDTO cancelMessage(@JSONBody WeCancelMessageReqDTO param);

    /**
     * 提醒成员群发
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/remind_groupmsg_send")
    WxResultDTO remindMessage(@JSONBody WeCancelMessageReqDTO param);

    /**
     * 获取客户数据统计
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/get_user_behavior_data")
    WeCountListRespDTO getUserBehaviorData(@JSONBody WeCustomerCountReqDTO param);

    /**
     * 编辑客户备注信息
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/remark")
    WxResultDTO editExternalRemark(@JSONBody WeCustomerRemarkReqDTO param);

    /**
     * 创建客户朋友圈
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/add_moment_task")
    WeMomentRespDTO addMomentTask(@JSONBody WeMomentReqDTO param);

    /**
     * 获取客户朋友圈发送结果
     * @param jobId
     * @return
     */
    @Get(url = "/externalcontact/get_moment_task_result?jobid=${jobId}")
    WeMomentTaskResultDTO getMomentTaskResult(@Var("jobId") String jobId);

    /**
     * 获取客户朋友圈列表
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/get_moment_task")
    WeMomentListRespDTO getMomentList(@JSONBody WeMomentListReqDTO param);

    /**
     * 获取客户朋友圈全部成员评论（分页）
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/get_moment_comments")
    WeMomentCommentRespDTO getMomentComments(@JSONBody WeMomentCommentReqDTO param);

    /**
     * 停止企业朋友圈
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/cancel_moment_task")
    WxResultDTO cancelMoment(@JSONBody WeMomentListReqDTO param);

}
