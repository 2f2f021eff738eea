/*
 * Declares the service for rows linking plans to patients and inherits MyBatis-Plus IService
 * operations for PlanPatientsDO. Three save-or-update entry points each return a
 * PlanRelatedRespVO: one takes a plan with team, patient and hospital ids, one a patient case
 * plan, and one a mall service package plan. The remaining methods list, page, sync or delete link
 * rows by plan, task or a parameter object.
 */
package np.module.base.service.plan;

import com.baomidou.mybatisplus.extension.service.IService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;
import np.module.base.api.plan.dto.req.PlanPatientInfoReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientPageReqDTO;
import np.module.base.api.plan.dto.resp.PlanPatientsListRespDTO;
import np.module.base.dal.dataobject.mall.MallPackageOrderDO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;
import np.module.system.controller.admin.plan.vo.PlanPatientParamsVO;
import np.module.system.controller.admin.plan.vo.PlanRelatedRespVO;

/**
 * <p>
 * 计划与患者关联表 服务类
 * </p>
 *
 */
public interface PlanPatientsService extends IService<PlanPatientsDO> {

    /**
     * 根据计划id保存任务和患者信息
     */
    PlanRelatedRespVO saveOrUpdateByPlan(String planId, String teamId, String patientId, String hospId, List<MessageTaskRespDTO> respList);

    List<PlanPatientsDO> listByPlanId(String planId);

    // 根据计划和任务id查询信息
    List<PlanPatientsDO> listByPlanIdAndTaskId(String planId, String taskId);

    /**
     * key为startTime
     */
    Map<LocalDateTime, List<PlanPatientsDO>> mapStartTimeByPlanId(String planId);

    /**
     * Returns an Integer rather than void, so callers get a value back from the sync.
     */
    Integer syncPlanTarget(String teamId, String hospId, String planId, String taskId);

    // 分页查询方案关联的患者列表
    PageResult<PlanPatientsListRespDTO> queryListByPlanId(PlanPatientPageReqDTO planPatientPageReqDTO);

    // 保存或修改患者方案表信息
    Boolean saveOrUpdatePlanPatients(PlanPatientInfoReqDTO planPatientInfoReqDTO);

    // 根据条件查询患者方案信息
    List<PlanPatientsDO> listByParams(PlanPatientParamsVO patientsVO);

    /**
     * Takes a case id in place of team and patient ids, alongside the plan's task list.
     */
    PlanRelatedRespVO saveOrUpdateByPatientCasePlan(String planId, String hospId, String caseId, List<MessageTaskRespDTO> planLibTaskList);

    void deleteByPlanIdAndTaskId(String planId, String taskId);

    /**
     * 保存或更新个人服务包使用信息
     */
    PlanRelatedRespVO saveOrUpdateByPatientPackagePlan(PlanLibDO planLibDO, PatientsDO patientsDO, MallPackageOrderDO orderDO, List<MessageTaskRespDTO> respList);

}
