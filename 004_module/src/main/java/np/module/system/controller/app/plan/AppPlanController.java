/*
 * Exposes HTTP endpoints for reading and changing management plans, the patients attached to them,
 * and tasks that apply to one patient only. Each handler passes its body or query parameters to
 * one of three injected services and wraps the result in CommonResult.success. Saving a plan is
 * the only handler that chains two calls: the plan is stored first, and the plan ID it returns
 * then drives message creation. Handlers with no meaningful result return an empty string.
 */
package np.module.system.controller.app.plan;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.plan.dto.req.PlanPageListReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientInfoReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientPageReqDTO;
import np.module.base.api.plan.dto.req.PlanPatientTaskReqDTO;
import np.module.base.api.plan.dto.resp.PlanDetailRespDTO;
import np.module.base.api.plan.dto.resp.PlanListRespDTO;
import np.module.base.api.plan.dto.resp.PlanPatientsListRespDTO;
import np.module.base.api.plan.dto.resp.PlanTaskMessageRespDTO;
import np.module.base.service.message.MessageService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanPatientsService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 计划库 controller
 *
 */
@Tag(name = "管理计划")
@RestController
@RequestMapping("/system/plan")
@Validated
public class AppPlanController {

    /**
     * Plan library service, used for plan lists, plan details and per-patient tasks.
     */
    @Resource
    private PlanLibService planService;

    /**
     * Used only by saveOrEditPlan, to create messages for the plan that was just stored.
     */
    @Resource
    private MessageService messageService;

    /**
     * Handles the link between plans and patients: listing a plan's patients and assigning plans
     * to patients.
     */
    @Resource
    private PlanPatientsService planPatientsService;

    /**
     * 计划列表查询
     *
     * @param reqDTO 查询参数
     * @return 计划列表
     */
    @PostMapping("/queryPlanList")
    public CommonResult<PageResult<PlanListRespDTO>> queryPlanList(@RequestBody PlanPageListReqDTO reqDTO) {
        // Paging and filter values come from the request body and are applied by the service, and
        // the resulting page is returned unchanged.
        return CommonResult.success(planService.getPagePlanList(reqDTO));
    }

    /**
     * 保存编辑计划
     *
     * @param reqDTO 计划参数
     * @return 空
     */
    @PostMapping("/saveOrEditPlan")
    public CommonResult<String> saveOrEditPlan(@RequestBody PlanDetailRespDTO reqDTO) {
        // The save has to run first because it returns the plan ID that the message step needs; if
        // it throws, no message is created and the client gets no success result.
        String planId = planService.saveOrEditPlan(reqDTO);
        // 创建消息
        messageService.createMessageByPlanId(planId);
        // The reply is an empty string, so the caller learns only that both steps finished without
        // throwing and does not get the plan ID back.
        return CommonResult.success("");
    }

    /**
     * 根据id查询计划详情
     *
     * @param id 计划ID
     * @return 计划详情
     */
    @GetMapping("/queryPlanById")
    public CommonResult<PlanDetailRespDTO> queryPlanById(@RequestParam("id") String id) {
        // Returns the same detail DTO type that saveOrEditPlan accepts, so a client can load a
        // plan, edit it and post it back.
        return CommonResult.success(planService.getPlanById(id));
    }

    /**
     * 查询计划关联的患者列表
     */
    @PostMapping("/queryPlanPatientList")
    public CommonResult<PageResult<PlanPatientsListRespDTO>> queryPlanPatients(@RequestBody PlanPatientPageReqDTO reqDTO) {
        // Patients are paged by the plan-patient service, not by the plan library service.
        return CommonResult.success(planPatientsService.queryListByPlanId(reqDTO));
    }

    /**
     * 患者设置计划
     */
    @PostMapping("/saveOrUpdatePlanPatients")
    public CommonResult<Boolean> saveOrUpdatePlanPatients(@RequestBody PlanPatientInfoReqDTO reqDTO) {
        // The service's Boolean is passed through as is, so a false value still arrives inside a
        // success wrapper.
        return CommonResult.success(planPatientsService.saveOrUpdatePlanPatients(reqDTO));
    }

    /**
     * 计划详情-任务设置列表
     *
     * @param planId    计划ID
     * @param patientId 患者ID
     * @return 任务列表
     */
    @GetMapping("/queryTaskListByPlanIdAndPatientId")
    public CommonResult<List<PlanTaskMessageRespDTO>> queryTaskListByPlanIdAndPatientId(@RequestParam("planId") String planId,
                                                                                        @RequestParam("patientId") String patientId) {
        // Both IDs are required query parameters, so Spring rejects a request missing either one
        // before the service is called.
        return CommonResult.success(planService.listByPlanIdAndPatientId(planId, patientId));
    }

    /**
     * 查看指定患者在指定团队下的计划
     *
     * @param patientId 患者ID
     * @param teamId    团队ID
     */
    @GetMapping("/queryPatientPlanByPatientId")
    public CommonResult<PlanListRespDTO> queryPatientPlanByPatient(@RequestParam("patientId") String patientId,
                                                                   @RequestParam("teamId") String teamId) {
        // Returns a single plan rather than a list: the one for this patient within the given
        // team.
        return CommonResult.success(planService.queryPatientPlanByPatient(patientId, teamId));
    }

    /**
     * 保存/新增修改自定义的患者计划任务
     */
    @PostMapping("/createOrUpdatePatientTask")
    public CommonResult<String> createOrUpdatePatientTask(@RequestBody PlanPatientTaskReqDTO reqDTO) {
        // The string the service returns is passed back inside the success wrapper.
        return CommonResult.success(planService.createOrUpdatePatientTask(reqDTO));
    }

    /**
     * 移除只针对指定患者的计划任务
     *
     * @param patientId 患者ID
     * @param planId    计划ID
     * @param taskId    任务ID
     * @return 空
     */
    @GetMapping("/deletePatientTask")
    public CommonResult<String> deletePatientTask(@RequestParam("patientId") String patientId,
                                                  @RequestParam("planId") String planId,
                                                  @RequestParam("taskId") String taskId) {
        // Deletion is done through a GET with three required query parameters; an exception from
        // the service propagates instead of producing the empty success reply.
        planService.deletePatientTask(patientId, planId, taskId);
        return CommonResult.success("");
    }
}
