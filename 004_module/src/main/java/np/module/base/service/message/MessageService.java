/*
 * Declares the service contract for message records (MessageDO) and extends MyBatis-Plus IService,
 * so generic persistence methods sit beside the message-specific ones. Its methods take request
 * DTOs, ids and data objects from plans, tasks, materials, course packets and questionnaires, and
 * return response DTOs, VOs or MessageDO lists. Several methods pair a message id with a user id,
 * and a few deal with SMS content.
 */
package np.module.base.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.message.dto.req.MessageSaveDTO;
import np.module.base.api.message.dto.resp.MessageDetailRespDTO;
import np.module.base.api.message.dto.resp.MessageListRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.message.dto.resp.PatientMessageRespDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.material.CoursePacketDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.base.dal.dataobject.message.MessageDO;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.base.dal.dataobject.plan.PlanTaskExecuteRecordDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.system.controller.admin.message.vo.MessagePatientRespVO;
import np.module.system.controller.admin.message.vo.MessageUserReqVO;
import np.module.system.controller.admin.message.vo.MessageUserRespVO;

/**
 * Inheriting IService<MessageDO> gives callers generic save, update, remove and list operations on
 * MessageDO in addition to the methods declared here.
 */
public interface MessageService extends IService<MessageDO> {

    /**
     * 保存消息
     *
     * @param messageDTO
     */
    void saveMessage(MessageSaveDTO messageDTO);

    /**
     * 查询消息列表
     *
     * @param req
     * @return
     */
    List<MessageListRespDTO> getMessageList(MessageListReqDTO req);

    /**
     * 查询消息详情
     *
     * @param msgId
     * @return
     */
    MessageDetailRespDTO getMessageById(String msgId);

    /**
     * 更改消息状态
     *
     * @param msgId  消息id
     * @param status
     */
    void changeStatus(String msgId, String status);

    /**
     * 通过消息id查询
     *
     * @param ids
     * @param hospId
     * @return
     */
    List<MessageDO> listByHospIdAndIds(List<String> ids, String hospId);

    /**
     * 批量同步消息结果
     */
    void syncMessageResult();

    /**
     * 取消消息
     */
    void cancelMessage(String id);

    /**
     * 提醒全部未完成人
     * @param msgId
     * @param userId
     */
    void remindMessage(String msgId, String userId);


    /**
     * created 消息超过当前时间，更新状态为END
     */
    void endTimeoutMessage(List<MessageDO> msgList);

    /**
     * Takes only a message id, unlike remindMessage, which also takes a user id.
     */
    void remindBatchMessage(String msgId);

    /**
     * Takes no arguments and returns nothing, so whatever it creates comes from state the
     * implementation reads for itself.
     */
    void createMessage();

    /**
     * Receives a whole plan detail DTO rather than separate task or patient lists.
     */
    void saveOrUpdateTaskMessage(PlanDetailRespDTO planDetail);

    /**
     * Returns MessageTaskRespDTO items for a plan id, which is the same type that
     * createMessageByPlanAndPatients accepts as tasks to add.
     */
    List<MessageTaskRespDTO> getMessageTasksByPlanId(String planId);

    void executeMessageById(String msgId);

    /**
     * Applies one status to the messages tied to a list of task ids, whereas changeStatus works on
     * a single message id.
     */
    void changeStatusInTaskIds(List<String> oldTaskIds,String status);

    void createMessageByPlanId(String planId);

    /**
     * Accepts any Collection of task ids, so a Set can be passed without first copying it into a
     * List.
     */
    List<MessageDO> listByTaskIds(Collection<String> taskIds);

    /**
     * Takes the plan as a String, together with the tasks and patients to add and a hospital id.
     */
    void createMessageByPlanAndPatients(String plan, List<MessageTaskRespDTO> addTasks, List<PlanPatientsDO> addPatients, String hospId);

    /**
     * 催办归档
     * @param msgId
     * @param userId
     * @param updater
     */
    void batchReminderFilingMessage(String msgId,String userId,String updater);

    void singleMessage(MaterialDO materialDo, String type, String userId);

    /**
     * Unlike singleMessage, this variant returns a String to the caller.
     */
    String singlePacketMessage(CoursePacketDO packetDo, String type, String userId);


    /**
     * Works from task execute records rather than from a message id, as executeMessageById does.
     */
    void executeMessageByExecuteRecord(List<PlanTaskExecuteRecordDO> entityList);


    MessageUserRespVO getMessageUser(MessageUserReqVO req);

    /**
     * Returns a Boolean for a test send built from a phone number, content, type and plan id.
     */
    Boolean sendSmsMessageTest(String phone, String content, String type,String planId);

    /**
     * Takes the full MessageDO rather than an id.
     */
    void cancelQwMessage(MessageDO messageDO);

    //任务消息发送
    void sendTaskMessage(MessageDO message, Map<HospitalUserDO, List<String>> userRuleDateMap, Map<HospitalUserDO, List<String>> patientRuleDateMap, PlanTaskDO taskDO);


    //添加短信信息
    void addSmsMessage(String wechatId, String taskId, String msg);

    /**
     * Overloads addSmsMessage with lists of user ids and task ids plus a questionnaire, instead of
     * single ids and message text.
     */
    void addSmsMessage(List<String> userIds, List<String> taskIds, QuestionnaireLibDO questionnaire);

    List<MessagePatientRespVO> listByPatientAndTaskIds(String patientId, List<String> taskIds);

    /**
     * Returns a single DTO for a patient id, while listByPatientAndTaskIds also takes task ids and
     * returns a list.
     */
    PatientMessageRespDTO getPatientMessageByPatientId(String patientId);

    /**
     * Takes a list of message ids, whereas cancelMessage takes a single id.
     */
    void cancelPlanTaskMessage(List<String> msgIds);
}
