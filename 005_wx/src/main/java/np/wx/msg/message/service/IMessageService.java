package np.wx.msg.message.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Date;
import java.util.List;

import np.wx.msg.message.entity.Message;
import np.wx.msg.message.model.param.MessageSaveParam;
import np.wx.msg.message.model.result.MessageDetailResult;

/**
 * <p>
 * 群发消息 服务类
 * </p>
 *
 */
public interface IMessageService extends IService<Message> {

    /**
     * 保存群发消息（新建或编辑），并按模板发起审批或直接进入待发送
     *
     * @param param  参数
     * @param corpId 企业ID
     * @param user   当前成员
     */
    void save(MessageSaveParam param, String corpId, String user) throws Exception;

    /**
     * 群发详情
     *
     * @param id   消息id
     * @param user 当前成员
     * @return 详情
     */
    MessageDetailResult getDetail(Integer id, String user);

    /**
     * 审批被拒绝
     *
     * @param corpId 企业ID
     * @param spNo   审批单号
     */
    void updateRefuse(String corpId, String spNo);

    /**
     * 审批通过
     *
     * @param corpId 企业ID
     * @param spNo   审批单号
     */
    void applySuccess(String corpId, String spNo);

    /**
     * 审批撤销
     *
     * @param corpId 企业ID
     * @param spNo   审批单号
     */
    void applyCancel(String corpId, String spNo);

    /**
     * 到时间待发送的群发
     *
     * @param start 起始时间
     * @return 消息
     */
    List<Message> getWaitSend(Date start);

    /**
     * 创建企业微信群发
     *
     * @param message 消息
     */
    void createSend(Message message);

    /**
     * 待同步发送结果的群发
     *
     * @return 消息
     */
    List<Message> sendResult();

    /**
     * 根据审批单号查询
     *
     * @param spNo   审批单号
     * @param corpId 企业ID
     * @return 消息
     */
    Message getBySpNo(String spNo, String corpId);

    /**
     * 企业已发送的群发数
     *
     * @param corpId 企业ID
     * @return 数量
     */
    long sendCount(String corpId);
}
