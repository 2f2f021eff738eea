/*
 * Declares the plan library service over PlanLibDO rows and inherits the generic MyBatis-Plus
 * IService create, read, update and delete operations for that entity. Its methods page, save,
 * load and change the status of plans, sync plan targets, and query a patient's plans and tasks.
 * It also builds plans from mall service packages. Ids pass in as strings and results return as
 * DTOs or entities, with the logic left to implementations.
 */
package np.module.base.service.plan;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.event.dto.resp.EventDetailRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.req.PlanPageListReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientTaskReqDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.api.plan.dto.resp.PlanListRespDTO;
import np.module.base.api.plan.dto.resp.PlanTaskMessageRespDTO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;

/**
 * <p>
 * 计划库 服务类
 * </p>
 *
 */
public interface PlanLibService extends IService<PlanLibDO> {

    // 分页查询方案列表
    PageResult<PlanListRespDTO> getPagePlanList(PlanPageListReqDTO planListReqDTO);

    // 保存方案信息
    String saveOrEditPlan(PlanDetailRespDTO planDetailRespDTO);

    // 根据id获取方案信息
    PlanDetailRespDTO getPlanById(String id);

    // 变更方案状态
    void changeStatus(String id, String newStatus);

    /**
     * Takes no arguments and returns nothing; syncPlanTargetByPlanId is the form scoped to a
     * single plan.
     */
    void syncPlanTarget();

    Map<String, PlanLibDO> mapTaskInTaskIds(List<String> idList);

    void syncPlanTargetByPlanId(String planId);

    EventDetailRespDTO getEventDetailByTaskId(String taskId);

    void deactivatePlanByGroupId(String groupValue);

    /**
     * Task id comes first and patient id second, and both are String, so swapping them still
     * compiles.
     */
    void executeImmediateTaskByPatient(String taskId,String patientId);

    // 查询患者关联的任务包
    List<PlanListRespDTO> queryListByPatientId(String patientId);

    // 查询患者关联的任务包里的任务信息
    List<PlanTaskMessageRespDTO> listByPlanIdAndPatientId(String planId, String patientId);

    // 通过任务包id和患者id查询患者任务包信息
    PlanListRespDTO queryPatientPlanByPatient(String planId, String patientId);

    // 修改患者的计划或者新增患者的任务
    String createOrUpdatePatientTask(PlanPatientTaskReqDTO planPatientTaskReqDTO);

    void syncPatientCasePlan();

    void syncPatientPlanByPlanId(String planId);

    /**
     * Takes three string ids in the order id, patientId, ruleId, so callers must keep that order.
     */
    void deletePatientTask(String id, String patientId, String ruleId);

    PlanDetailRespDTO getPlanDetailByStr(String planId, String patientId);

    /**
     * 保存或更新个人服务包使用信息
     */
    String saveOrUpdatePackagePlan(MallServicePackageDO servicePackageDO, String patientId, List<MessageTaskRespDTO> respList);

    /**
     * Unlike saveOrUpdatePackagePlan, this takes the order and the whole patient record instead of
     * a patient id and a task list.
     */
    String createPatientPackagePlan(MallServicePackageDO servicePackageDO, MallPackageOrderDO orderDO, PatientsDO patientsDO);
}
