/*
 * Exposes admin HTTP endpoints under /system/plan for plans, the patients enrolled in them and
 * per-patient tasks. Each handler hands its input to one of the injected services and wraps the
 * service's result in CommonResult.success. The controller keeps no state of its own. Two write
 * paths, saving a plan and setting its status to "1", follow the plan-service call with
 * messageService.createMessageByPlanId, so message creation for that plan runs only after the plan
 * call has returned.
 */
package np.module.system.controller.admin.plan;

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
import np.module.base.service.plan.PlanTaskExecuteRecordService;
import np.module.base.service.plan.PlanTaskService;
import np.module.system.controller.admin.plan.vo.AiChatMessageSendReqVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @ClassName 计划
 */
@Tag(name = "计划中心 - 管理计划")
@RestController
@RequestMapping("/system/plan")
@Validated
public class PlanController {

    /**
     * Backs most endpoints here: plan listing, lookup, saving, status change, plan-text parsing
     * and patient-task create, update and delete.
     */
    @Resource
    private PlanLibService planService;

    /**
     * Used here only by sendAiChatMessage.
     */
    @Resource
    private PlanTaskService planTaskService;

    /**
     * Called after a plan is saved and after its status is set to "1", to create messages for that
     * plan id.
     */
    @Resource
    private MessageService messageService;

    @Resource
    private PlanTaskExecuteRecordService planTaskExecuteRecordService;

    /**
     * Handles enrolling patients into plans and paging through the patients of a plan.
     */
    @Resource
    private PlanPatientsService planPatientsService;

    /**
     * 分页查询计划列表
     *
     * @param reqDTO 请求参数
     * @return 计划分页列表
     */
    @PostMapping("/queryPlanList")
    public CommonResult<PageResult<PlanListRespDTO>> queryPlanList(@RequestBody PlanPageListReqDTO reqDTO) {
        return CommonResult.success(planService.getPagePlanList(reqDTO));
    }

    /**
     * save or edit plan
     *
     * @param reqDTO request parameters
     * @return String
     */
    @PostMapping("/saveOrEditPlan")
    public CommonResult<String> saveOrEditPlan(@RequestBody PlanDetailRespDTO reqDTO) {
        // The service returns the id of the saved plan, which the next step needs.
        String planId = planService.saveOrEditPlan(reqDTO);
        // Passes the id returned by the save rather than one read from the request body, so
        // message creation targets the plan the save actually produced.
        this.messageService.createMessageByPlanId(planId);
        // Responds with an empty string; the saved plan's id is not returned to the caller.
        return CommonResult.success("");
    }

    /**
     * 保存或更新患者计划信息
     *
     * @param reqDTO 计划患者信息
     * @return Boolean
     */
    @PostMapping("/saveOrUpdatePlanPatients")
    public CommonResult<Boolean> saveOrUpdatePlanPatients(@RequestBody PlanPatientInfoReqDTO reqDTO) {
        // The service's Boolean outcome becomes the response data unchanged.
        return CommonResult.success(this.planPatientsService.saveOrUpdatePlanPatients(reqDTO));
    }

    /**
     * get plan detail by id
     *
     * @param id plan id
     * @return plan info
     */
    @GetMapping("/queryPlanById")
    public CommonResult<PlanDetailRespDTO> queryPlanById(@RequestParam("id") String id) {
        return CommonResult.success(planService.getPlanById(id));
    }

    /**
     * change plan status
     *
     * @param id     plan id
     * @param status status
     * @return String
     */
    @GetMapping("/changeStatus")
    public CommonResult<String> changeStatus(@RequestParam("id") String id, @RequestParam("status") String status) {
        // The status is changed first, so any message creation below runs only after the status
        // call has returned.
        this.planService.changeStatus(id, status);
        // Only the literal "1" triggers message creation; for example, status=1 updates the plan
        // and then creates its messages, while status=0 only updates it.
        if ("1".equals(status)) {
            this.messageService.createMessageByPlanId(id);
        }
        return CommonResult.success("");
    }

    /**
     * 分页查询计划患者列表
     *
     * @param reqDTO 请求参数
     * @return 计划患者列表
     */
    @PostMapping("/queryPlanPatientList")
    public CommonResult<PageResult<PlanPatientsListRespDTO>> queryPlanPatients(@RequestBody PlanPatientPageReqDTO reqDTO) {
        return CommonResult.success(planPatientsService.queryListByPlanId(reqDTO));
    }

    /**
     * query plan list by patient id
     *
     * @param patientId patient id
     * @return plan list
     */
    @GetMapping("/queryPlanListByPatientId")
    public CommonResult<List<PlanListRespDTO>> queryPlanListByPatientId(@RequestParam("patientId") String patientId) {
        return CommonResult.success(planService.queryListByPatientId(patientId));
    }

    /**
     * query task list by plan id and patient id
     *
     * @param planId    plan id
     * @param patientId patient id
     * @return task list
     */
    @GetMapping("/queryTaskListByPlanIdAndPatientId")
    public CommonResult<List<PlanTaskMessageRespDTO>> queryTaskListByPlanIdAndPatientId(
            @RequestParam("planId") String planId, @RequestParam("patientId") String patientId) {
        return CommonResult.success(planService.listByPlanIdAndPatientId(planId, patientId));
    }

    /**
     * Both parameters are required, so a request missing teamId is rejected by Spring before the
     * service is called.
     */
    @GetMapping("/queryPatientPlanByPatientId")
    public CommonResult<PlanListRespDTO> queryPatientPlanByPatient(
            @RequestParam("patientId") String patientId, @RequestParam("teamId") String teamId) {
        return CommonResult.success(planService.queryPatientPlanByPatient(patientId, teamId));
    }

    @PostMapping("/createOrUpdatePatientTask")
    public CommonResult<String> createOrUpdatePatientTask(@RequestBody PlanPatientTaskReqDTO reqDTO) {
        // Whatever string the service returns is sent back as the response data.
        return CommonResult.success(planService.createOrUpdatePatientTask(reqDTO));
    }

    /**
     * Deletion is mapped as a GET, and all three ids must be present for Spring to call the
     * handler.
     */
    @GetMapping("/deletePatientTask")
    public CommonResult<String> deletePatientTask(
            @RequestParam("patientId") String patientId,
            @RequestParam("planId") String planId,
            @RequestParam("taskId") String taskId) {
        // On a normal return the endpoint answers with an empty string and no other detail.
        this.planService.deletePatientTask(patientId, planId, taskId);
        return CommonResult.success("");
    }

    @PostMapping("/getPlanDetailByStr")
    public CommonResult<PlanDetailRespDTO> getPlanDetailByStr(@RequestBody PlanDetailRespDTO respDTO) {
        // Only planContent and teamId are read from the body; the request object is then replaced
        // by the service's result, so any other fields the client sent are not echoed back.
        respDTO = planService.getPlanDetailByStr(respDTO.getPlanContent(), respDTO.getTeamId());
        return CommonResult.success(respDTO);
    }

    @PostMapping("/sendAiChatMessage")
    public CommonResult<String> sendAiChatMessage(@RequestBody List<AiChatMessageSendReqVO> reqVOS) {
        // The list of role-and-content messages goes to planTaskService as received, and its
        // string reply becomes the response data.
        return CommonResult.success(this.planTaskService.sendAiChatMessage(reqVOS));
    }


}
