/*
 * Declares the calls made to the corporate WeChat server API, and the Retrofit starter builds the
 * implementation from these signatures. The base URL comes from the qywx.host-prefix property, and
 * because maxRetries is 0 each request is sent only once. Every method takes corpid as a query
 * parameter. GET calls carry their other inputs as query strings, most POST calls send a @Body,
 * and the three @Multipart uploads send one file part. The interface-level WechatToken annotation
 * names the CORP token sender and excludes the get_suite_token path. Methods return plain result
 * types, not Call. Most of these are Qy models, but the moment-task calls return JSONObject and
 * getMedia returns the raw Response<ResponseBody>.
 */
package np.wx.common.api;

import com.alibaba.fastjson.JSONObject;
import com.github.lianjiatech.retrofit.spring.boot.core.RetrofitClient;
import com.github.lianjiatech.retrofit.spring.boot.retry.Retry;

import np.wx.common.annotation.WechatToken;
import np.wx.common.enums.TokenSenderEnum;
import np.wx.common.model.param.QyApplyDetailParam;
import np.wx.common.model.param.QyApplyEventParam;
import np.wx.common.model.param.QyChatListParam;
import np.wx.common.model.param.QyCopyTemplateParam;
import np.wx.common.model.param.QyCorpUnionParam;
import np.wx.common.model.param.QyExternalDetailParam;
import np.wx.common.model.param.QyGroupDetailParam;
import np.wx.common.model.param.QyGroupListParam;
import np.wx.common.model.param.QyMessageRecordParam;
import np.wx.common.model.param.QyMessageSendParam;
import np.wx.common.model.param.QyMsgSendParam;
import np.wx.common.model.param.QyNoticeParam;
import np.wx.common.model.param.QyTemplateDetailParam;
import np.wx.common.model.param.job.QyJobParam;
import np.wx.common.model.result.QyApplyDetailResult;
import np.wx.common.model.result.QyApplyResult;
import np.wx.common.model.result.QyChatListResult;
import np.wx.common.model.result.QyCopyTemplateResult;
import np.wx.common.model.result.QyCorpUnionResult;
import np.wx.common.model.result.QyDepartmentDetailResult;
import np.wx.common.model.result.QyDepartmentListResult;
import np.wx.common.model.result.QyExternalContractResult;
import np.wx.common.model.result.QyExternalDetailResult;
import np.wx.common.model.result.QyExternalResult;
import np.wx.common.model.result.QyExternalUserList;
import np.wx.common.model.result.QyFileUploadResult;
import np.wx.common.model.result.QyGroupDetailResult;
import np.wx.common.model.result.QyGroupResult;
import np.wx.common.model.result.QyJobResult;
import np.wx.common.model.result.QyMessageRecordResult;
import np.wx.common.model.result.QyMessageSendResult;
import np.wx.common.model.result.QyMsgSendResult;
import np.wx.common.model.result.QyMsgTaskResult;
import np.wx.common.model.result.QyNoticeResult;
import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QyTempUploadResult;
import np.wx.common.model.result.QyTemplateDetailResult;
import np.wx.common.model.result.QyTicketResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.common.model.result.QyUserListResult;
import np.wx.self.user.model.param.SelfGetUserIdParam;
import np.wx.self.user.model.result.SelfGetUserIdResult;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 企微客户端基本操作
 */
@RetrofitClient(baseUrl = "${qywx.host-prefix}")
@Retry(maxRetries = 0)
@WechatToken(tokenSender = TokenSenderEnum.CORP, exclude = "/cgi-bin/service/get_suite_token")
public interface CorpWechatApi {


    /**
     * 获取用户详情
     * @return
     */
    @GET("/cgi-bin/user/get")
    QyUserDetailResult getUserDetail(@Query("corpid") String corpid, @Query("userid") String userid);

    /**
     * 获取部门列表
     * @param id
     * @return
     */
    @GET("/cgi-bin/department/simplelist")
    QyDepartmentListResult getDepartmentList(@Query("corpid") String corpid, @Query("id") Integer id);
    /**
     * 获取部门详情
     * @param id
     * @return
     */
    @GET("/cgi-bin/department/get")
    QyDepartmentDetailResult getDepartmentDetail(@Query("corpid") String corpid, @Query("id") Integer id);
    /**
     * 获取部门成员详情
     * @param departmentId
     * @param fetchChild
     * @return
     */
    @GET("/cgi-bin/user/simplelist")
    QyUserListResult getDepartUserList(@Query("corpid") String corpid, @Query("department_id")Integer departmentId,
                                       @Query("fetch_child")Integer fetchChild);

    /**
     * 提交审批
     * @return
     */
    @POST("/cgi-bin/oa/applyevent")
    QyApplyResult applyEvent(@Query("corpid") String corpid, @Body QyApplyEventParam qyApplyEventParam);

    /**
     * 获取审批模板详情
     * @return
     */
    @POST("/cgi-bin/oa/gettemplatedetail")
    QyTemplateDetailResult getTemplate(@Query("corpid") String corpid, @Body QyTemplateDetailParam qyTemplateDetailParam);

    /**
     * 上传图片资源
     * @param file
     * @return
     */
    @Multipart
    @POST("/cgi-bin/media/uploadimg")
    QyFileUploadResult uploadPic(@Query("corpid") String corpid, @Part MultipartBody.Part file);

    /**
     * 上传临时文件资源
     * @param file
     * @return
     */
    @Multipart
    @POST("/cgi-bin/media/upload")
    QyTempUploadResult uploadTempFile(@Query("corpid") String corpid, @Query("type") String type,
                                      @Part MultipartBody.Part file);

    /**
     * 上传永久附件
     * @param file
     * @return
     */
    @Multipart
    @POST("/cgi-bin/media/upload_attachment")
    QyTempUploadResult uploadAttach(@Query("corpid") String corpid, @Query("media_type") String mediaType,
                                     @Query("attachment_type") Integer attachmentType, @Part MultipartBody.Part file);

    /**
     * 复制审批模板
     * @return
     */
    @POST("/cgi-bin/oa/approval/copytemplate")
    QyCopyTemplateResult copyTemplate(@Query("corpid") String corpid, @Body QyCopyTemplateParam copyTemplateParam);

    /**
     * 获取应用ticket
     * @return
     */
    @POST("/cgi-bin/ticket/get")
    QyTicketResult getAgentTicket(@Query("corpid") String corpid, @Query("type")String type);

    /**
     * 获取jsapi ticket
     * @return
     */
    @POST("/cgi-bin/get_jsapi_ticket")
    QyTicketResult getTicket(@Query("corpid") String corpid);

    /**
     * 获取审批申请详情
     * @return
     */
    @POST("/cgi-bin/oa/getapprovaldetail")
    QyApplyDetailResult getApplyDetail(@Query("corpid")String corpid, @Body QyApplyDetailParam applyDetailParam);

    /**
     * 创建群发消息任务
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/add_msg_template")
    QyMessageSendResult createMessage(@Query("corpid")String corpid, @Body QyMessageSendParam param);

    /**
     * 获取客户群列表
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/groupchat/list")
    QyChatListResult chatList(@Query("corpid")String corpid, @Body QyChatListParam param);

    /**
     * 获取推送的群发消息列表
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/get_groupmsg_list_v2")
    QyMessageRecordResult getMessageResult(@Query("corpid")String corpid, @Body QyMessageRecordParam param);

    /**
     * 获取外部联系人
     * @param userId
     * @return
     */
    @GET("/cgi-bin/externalcontact/list")
    QyExternalResult getExternal(@Query("corpid") String corpid, @Query("userid")String userId);

    /**
     * 批量获取客户详情
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/batch/get_by_user")
    QyExternalDetailResult getExternalDetail(@Query("corpid") String corpid, @Body QyExternalDetailParam param);

    /**
     * 获取客户群列表
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/groupchat/list")
    QyGroupResult getGroupList(@Query("corpid") String corpid, @Body QyGroupListParam param);

    /**
     * 获取客户群详情
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/groupchat/get")
    QyGroupDetailResult getGroupDetail(@Query("corpid") String corpid, @Body QyGroupDetailParam param);

    /**
     * 获取客户群发消息任务执行结果
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/get_groupmsg_send_result")
    QyMsgSendResult getMsgSend(@Query("corpid") String corpid, @Body QyMsgSendParam param);

    /**
     * 获取群发成员发送任务列表
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/get_groupmsg_task")
    QyMsgTaskResult getMsgTaskSend(@Query("corpid") String corpid, @Body QyMsgSendParam param);

    /**
     * 获取客户朋友圈群发任务创建结果
     * @param jobId
     * @return
     */
    @GET("/cgi-bin/externalcontact/get_moment_task_result")
    JSONObject getMomentResult(@Query("corpid")String corpid, @Query("jobid")String jobId);

    /**
     * 获取客户朋友圈群发任务
     * @param param
     * @return
     */
    @POST("/cgi-bin/externalcontact/get_moment_task")
    JSONObject getMomentTaskResult(@Query("corpid")String corpid, @Body JSONObject param);

    /**
     * 获取媒体资源
     * @param mediaId
     * @return
     */
    @GET("/cgi-bin/media/get")
    Response<ResponseBody> getMedia(@Query("corpid")String corpid, @Query("media_id")String mediaId);

    /**
     * 发送应用消息
     * @param param
     * @return
     */
    @POST("/cgi-bin/message/send")
    QyNoticeResult sendNotice(@Query("corpid")String corpid, @Body QyNoticeParam param);

    /**
     * 获取客户详情
     * @param externalUserid
     * @return
     */
    @GET("/cgi-bin/externalcontact/get")
    QyExternalContractResult getExternalDetail(@Query("corpid")String corpid, @Query("external_userid")String externalUserid);

    /**
     * Sends the member id list in the SelfGetUserIdParam body and maps the reply to
     * SelfGetUserIdResult. Both types come from the self.user model package rather than the common
     * model package the other calls use. The interface-level WechatToken and Retry settings apply
     * here as well, so a failed call reaches the caller after its single attempt, without a retry.
     */
    @POST("/cgi-bin/batch/userid_to_openuserid")
    SelfGetUserIdResult getUserId(@Query("corpid")String corpid, @Body SelfGetUserIdParam userIdList);

    /**
     * Creates a customer moments posting task from a QyJobParam body and maps the reply to
     * QyJobResult. The creation outcome is read separately through getMomentResult, which takes a
     * jobid query, and the task list through getMomentTaskResult. Those two return untyped
     * JSONObject values, so callers must read their fields by key rather than through a model
     * class.
     */
    @POST("/cgi-bin/externalcontact/add_moment_task")
    QyJobResult createJob(@Query("corpid")String corpid, @Body QyJobParam parentJobParam);

    @GET("/cgi-bin/agent/get")
    QySeeUserResult getSeeUser(@Query("corpid")String corpid, @Query("agentid")String agentId);

    /**
     * Calls the same GET externalcontact/list path with the same userid query as getExternal, but
     * converts the reply into QyExternalUserList instead of QyExternalResult. The two differ only
     * in the model the response body is mapped to. chatList and getGroupList pair up on
     * groupchat/list in the same way, each with its own result type.
     */
    @GET("/cgi-bin/externalcontact/list")
    QyExternalUserList externalList(@Query("corpid")String corpid, @Query("userid")String userId);


    /**
     * Posts a QyCorpUnionParam body to corpgroup/corp/list_app_share_info and maps the reply to
     * QyCorpUnionResult. As in every other method, corpid travels in the query string next to the
     * body. No method in this interface overrides the Retry or WechatToken settings, so the base
     * URL, token sender and single attempt apply here unchanged.
     */
    @POST("/cgi-bin/corpgroup/corp/list_app_share_info")
    QyCorpUnionResult qyUnion(@Query("corpid") String corpid, @Body QyCorpUnionParam param);
}
