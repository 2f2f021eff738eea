/*
 * Declares the service contract for message receiver rows stored as MessageReceiverDO. It combines
 * generic MyBatis-Plus CRUD with lookups, paging and batch writes filtered by message ID, plan ID,
 * user ID and status.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.pojo.PageResult;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.dal.dataobject.message.MessageReceiverDO;
import np.module.system.controller.admin.message.vo.MessageReceiverParamsVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;

/**
 * Only getMsgIdByWxUserId has a body here, and every other method is left to an implementing
 * class.
 */
public interface MessageReceiverService extends IService<MessageReceiverDO> {

    List<MessageReceiverDO> getReceiversByMsgId(String msgId);

    /**
     * 消息ID查--用户ID，消息--映射
     *
     * @param messageId
     * @return
     */
    Map<String, MessageReceiverDO> mapUserIdByMsgId(String messageId);

    void delByMsgId(String msgId, String rejectReason);

    /**
     * 根据消息ID更新消息ID
     *
     * @param messageId 消息id
     * @param taskId    任务id
     * @param newMsgId  新消息id
     */
    void setMsgIdByMsgId(String messageId, String taskId, String newMsgId);

    /**
     * 根据接收用户ID查询消息ID集合
     * @param wxUserId 接收用户id
     * @return 返回消息id集合
     */
    default List<String> getMsgIdByWxUserId(String wxUserId){
        // The wxUserId argument is compared with the userId column.
        LambdaQueryWrapper<MessageReceiverDO> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(MessageReceiverDO::getUserId, wxUserId);
        // distinct keeps first-seen order and drops repeats when the user has several receiver
        // rows for one message, and no rows gives an empty list.
        return this.list(wrapper).stream().map(MessageReceiverDO::getMsgId).distinct().collect(Collectors.toList());
    }

    List<MessageReceiverDO> listToDoByMsgId(String msgId);
    
    PageResult<MessageRecordRespVO> selectMessagePage(MessageListReqDTO messageListReqDTO);

    /**
     * 通过计划id，用户id，消息id来查接收方
     *
     * @param planIds
     * @param orgUserId
     * @param msgIds
     * @return
     */
    List<MessageReceiverDO> getByPIdAndOrgUIdAndMsgId(List<String> planIds, String orgUserId,
                                                      List<String> msgIds);

    List<MessageReceiverDO> listByMsgIdAndOrgUserId(String messageId, String orgUserId);

    /**
     * 消息ID查消息接收表
     *
     * @param messageId
     * @return
     */
    List<MessageReceiverDO> listByMsgId(String messageId);

    List<MessageReceiverDO> listByParams(MessageReceiverParamsVO paramsVO);

    /**
     * 批量保存
     *
     * @param msgIds       消息ID
     * @param deleteMsgIds 需要删除的消息ID
     * @param receiverList 参数信息
     */
    void saveOrUpdateBatchInMsgIds(List<String> msgIds, List<String> deleteMsgIds,
                                   List<MessageReceiverDO> receiverList);


    /**
     * Takes a Collection, so a set or a list of message IDs can be passed directly.
     */
    Map<String,List<MessageReceiverDO>> mapOrgUserIdInMsgIdAndStatus(Collection<String> messageId, String status);

    void removeInMsgIds(List<String> messageId);

    List<MessageReceiverDO> listInMsgIdsAndStatus(Collection<String> messageId, String status);

    void removeInMIdsAPIdsAndStatus(List<String> messageId, List<String> planId, String status);
}
