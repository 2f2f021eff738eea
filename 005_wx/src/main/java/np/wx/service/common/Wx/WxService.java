package np.wx.service.common.Wx;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

import np.wx.common.model.param.QyApplyEventParam;
import np.wx.common.model.param.QyMessageRecordParam;
import np.wx.common.model.param.QyMessageSendParam;
import np.wx.common.model.param.QySuiteTokenParam;
import np.wx.common.model.param.job.QyJobParam;
import np.wx.common.model.result.QyApplyDetailResult;
import np.wx.common.model.result.QyApplyResult;
import np.wx.common.model.result.QyCopyTemplateResult;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QyCorpUnionResult;
import np.wx.common.model.result.QyExternalContractResult;
import np.wx.common.model.result.QyExternalDetailResult;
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
import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.common.model.result.QyPreAuthResult;
import np.wx.common.model.result.QyProviderTokenResult;
import np.wx.common.model.result.QyQrUserInfoResult;
import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QySuiteTokenResult;
import np.wx.common.model.result.QyTempUploadResult;
import np.wx.common.model.result.QyTemplateDetailResult;
import np.wx.common.model.result.QyTicketResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.common.model.result.QyUserInfoResult;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * <p>公众号服务</p>
 */
public interface WxService {

    /**
     * 获取第三方平台access_token
     * @param suiteId 服务id
     * @param param 参数
     * @return QySuiteTokenResult 第三方参数
     */
    QySuiteTokenResult getSuiteToken(String suiteId, QySuiteTokenParam param);
    /**
     * 获取预授权码
     * @param suiteId 服务id
     * @return QyPreAuthResult 参数
     */
    QyPreAuthResult getPreAuth(String suiteId);
    /**
     * 获取永久授权码
     * @param suiteId 服务id
     * @param code 临时授权码
     * @return QyPermanentCodeResult 返回参数
     */
    QyPermanentCodeResult getPermanentCode(String suiteId, String code);

    /**
     * 获取应用授权信息
     * @param suiteId 服务id
     * @param code 临时授权码
     * @param corpId 企业id
     * @return QyPermanentCodeResult 返回参数
     */
    QyPermanentCodeResult getAuthInfo(String suiteId, String code,String corpId);

    /**
     * 获取企业access_token
     * @param suiteId 服务id
     * @param permanentCode 永久授权码
     * @param corpId 企业id
     * @return QyCorpTokenResult 返回参数
     */
    QyCorpTokenResult getCorpToken(String suiteId, String permanentCode, String corpId);
    /**
     * 获取用户详情
     * @param corpId 企业token
     * @param code 微信用户code
     * @return QyUserInfoResult 返回参数
     */
    QyUserInfoResult getWxUserInfo(String corpId, String code);
    /**
     * 获取服务商access_token
     * @param corpId 企业id
     * @param providerSecret 服务商密钥
     * @return QyProviderTokenResult 返回参数
     */
    QyProviderTokenResult getProviderToken(String corpId,String providerSecret);

    /**
     * 获取二维码详细信息
     * @param code token
     * @return 参数
     */
    QyQrUserInfoResult getQrUserInfo(String code);
    /**
     * 获取成员表详情
     * @param userId 用户id
     * @param token token
     * @return 参数
     */
    QyUserDetailResult getUserDetail(String userId, String token);
    /**
     * 分批获取外部联系人userId
     * @param limit 分批size
     * @param cursor 游标
     * @param corpId 企业id
     * @return 返回ids
     */
    List<String> batchAll(Integer limit, String cursor, String corpId);
    /**
     * 批量关注
     * @param exUserIds userIds
     * @param corpId 企业id
     * @param token token
     */
    void followUserBatch(List<String> exUserIds, String corpId, String token);
    /**
     * 事件申请
     * @param token token
     * @param param 参数
     * @return 返回参数
     */
    QyApplyResult applyEvent(String token, QyApplyEventParam param);
    /**
     * 获取审批流程模版详情
     * @param token token
     * @param templateId 申请模版id
     * @return 返回参数
     */
    QyTemplateDetailResult getTemplate(String token, String templateId);
    /**
     * 上传图片
     * @param token token
     * @param file 文件
     * @return 返回结果
     */
    QyFileUploadResult uploadPic(String token,  File file);
    /**
     * 上传临时素材--接口临时上传
     * @param token token
     * @param type 文件类型
     * @param file 文件
     * @return 返回结果
     */
    QyTempUploadResult uploadTempFile(String token, String type, File file);
    /**
     * 上传附件
     * @param token token
     * @param type 文件类型
     * @param file 文件
     * @return 返回结果
     */
    QyTempUploadResult uploadAttach(String token, String type, File file);
    /**
     * 拷贝审批流程模版
     * @param token token
     * @param templateId 申请模板id
     * @return 返回结果
     */
    QyCopyTemplateResult copyTemplate(String token,  String templateId);
    /**
     * 获取agentTicket
     * @param token token
     * @return 返回结果
     */
    QyTicketResult getAgentTicket(String token);
    /**
     * 获取ticket
     * @param token token
     * @return 返回结果
     */
    QyTicketResult getTicket(String token);

    /**
     * 获取审批详情
     * @param token token
     * @param spNo 审批id
     * @return 返回结果
     */
    QyApplyDetailResult getApplyDetail(String token, String spNo);

    /**
     * 创建消息
     * @param token token
     * @param param 参数
     * @return 返回结果
     */
    QyMessageSendResult createMessage(String token, QyMessageSendParam param);
    /**
     * 获取发送消息记录
     * @param token token
     * @param param 参数
     * @return 返回结果
     */
    QyMessageRecordResult getMessageResult(String token, QyMessageRecordParam param);
    /**
     * 获取企业成员列表
     * @param token token
     * @param userId 成员id
     * @return 返回结果
     */
    List<String> getExternal(String token, String userId);
    /**
     * 获取企业员工详情列表
     * @param token token
     * @param userIds 成员id列表
     * @param cursor 游标
     * @param limit 分批size
     * @return 返回结果
     */
    QyExternalDetailResult getExternalDetail(String token, List<String> userIds, String cursor,Integer limit);
    /**
     * 获取群列表
     * @param token token
     * @param chatIds 群id列表
     * @param cursor 游标
     * @return 返回结果
     */
    QyGroupResult listChat(String token, List<String> chatIds, String cursor);
    /**
     * 获取群详情
     * @param token token
     * @param chatId 群id
     * @return 返回结果
     */
    QyGroupDetailResult getGroupDetail(String token, String chatId);
    /**
     * 获取群发队列
     * @param token token
     * @param msgId 消息id
     * @param userId 员工id
     * @return 返回结果
     */
    QyMsgSendResult getMsgSend(String token, String msgId, String userId);
    /**
     * 获取群发任务队列
     * @param token token
     * @param taskId 任务id
     * @return 返回结果
     */
    QyMsgTaskResult getMsgTaskSend(String token, String taskId);
    /**
     * 获取朋友圈群发成员执行结果
     * @param token token
     * @param msgId 消息id
     * @return 返回结果
     */
    JSONObject getMomentResult(String token, String msgId);
    /**
     * 获取朋友圈群发任务执行结果
     * @param token token
     * @param momentId 朋友圈id
     * @return 返回结果
     */
    JSONObject getMomentTaskResult(String token, String momentId);
    /**
     * 获取媒体文件
     * @param token token
     * @param mediaId 媒体id
     * @return 返回结果
     */
    Response<ResponseBody> getMedia(String token, String mediaId);
    /**
     * 应用消息发送
     * @param token token
     * @param userId 发送人员
     * @param content 内容
     * @param msgType 消息类型
     * @return 返回结果
     */
    QyNoticeResult sendNotice(String token, String userId, String content,String msgType);
    /**
     * 获取对应外部联系人的信息
     * @param token token
     * @param externalUserId 外部联系人id
     * @return 返回结果
     */
    QyExternalContractResult getExternalDetail(String token,String externalUserId);
    /**
     * 创建通讯录任务
     * @param token token
     * @param param 参数
     * @return 返回结果
     */
    QyJobResult createJob(String token, QyJobParam param);
    /**
     * 获取成员可见信息
     * @param token token
     * @param userId 成员id
     * @return 返回结果
     */
    QySeeUserResult getSeeUser(String token,String userId);
    /**
     * 获取对应成员的客户列表
     * @param token token
     * @param userId 成员id
     * @return 返回结果
     */
    QyExternalUserList externalUserList(String token, String userId);
    /**
     * 获取互通企业id
     * @param corpToken corpToken
     * @param unionId unionId
     * @return QyCorpUnionResult
     */
    List<QyCorpUnionResult.CorpList> qyUnion(String corpToken, String unionId);

    /**
     * 获取互通企业id列表
     * @param token token
     * @param corpId corpId
     * @return 返回结果
     */
    List<String> getUnionCorpIds(String token, String corpId);
}
