/*
 * Declares the service for rows linking plans to tasks and inherits MyBatis-Plus IService
 * operations for PlanTaskDO. It saves a plan's tasks from a plan detail DTO and lists tasks by
 * plan id, with or without a status filter, or by a parameter object. It also saves patient task
 * packages and sends a list of chat messages, returning a String.
 */
package np.module.base.service.plan;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.req.PlanPatientTaskReqDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.system.controller.admin.plan.vo.AiChatMessageSendReqVO;
import np.module.system.controller.admin.plan.vo.PlanTaskParamVO;

/**
 * <p>
 * 计划与任务关联表 服务类
 * </p>
 *
 */
public interface PlanTaskService extends IService<PlanTaskDO> {

    void saveOrUpdateTask(PlanDetailRespDTO planDetailRespDTO);

    List<MessageTaskRespDTO> listTaskByPlanId(String id);

    List<PlanTaskDO> listByPlanId(String planId);

    List<PlanTaskDO> listByPlanId(String planId, Integer status);

    List<PlanTaskDO> listByParams(PlanTaskParamVO paramVO);

    // 保存或修改患者任务包信息
    String saveOrUpdatePatientTask(PlanPatientTaskReqDTO patientTaskReqDTO);

    String sendAiChatMessage(List<AiChatMessageSendReqVO> list);
}
