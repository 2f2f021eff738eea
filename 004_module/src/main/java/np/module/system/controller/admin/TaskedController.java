/*
 * Exposes GET endpoints under /system/task that manually trigger maintenance jobs on plans, plan
 * tasks, patient groups, questionnaires, records and patient ages. Each handler forwards its
 * request parameters to one service method and wraps either that result or an empty string in a
 * success response. No ordering between endpoints is enforced here; the only shared state is a
 * static timestamp formatter used for logging.
 */
package np.module.system.controller.admin;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.base.service.patient.PatientsGroupService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.plan.PlanLibService;
import np.module.base.service.plan.PlanTaskExecuteRecordService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.record.RecordService;
import np.module.system.util.RedisUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "定时任务")
@RestController
@RequestMapping("/system/task")
public class TaskedController {

    private static final Logger log = LoggerFactory.getLogger(TaskedController.class);
    /**
     * Shared by all requests; only used to stamp the batch-task log line.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Resource
    private PlanLibService planLibService;

    @Resource
    private PlanTaskExecuteRecordService planTaskExecuteRecordService;

    @Resource
    private PatientsGroupService groupService;

    @Resource
    private QuestionnaireLibService quesLibService;

    @Autowired
    private RedisUtil redisUtil;

    @Resource
    private RecordService recordService;

    @Resource
    private PatientsService patientsService;

    /**
     * Resyncs plan targets with no parameters; the empty string is returned only after the service
     * call finishes.
     */
    @GetMapping("/syncPlanTarget")
    public CommonResult<String> syncPlanTarget() {
        planLibService.syncPlanTarget();
        return CommonResult.success("");
    }

    /**
     * Same sync limited to one plan; planId is mandatory, so a request without it is rejected by
     * Spring before this method runs.
     */
    @GetMapping("/syncPlanTargetByPlanId")
    public CommonResult<String> syncPlanTargetByPlanId(@RequestParam("planId") String planId) {
        planLibService.syncPlanTargetByPlanId(planId);
        return CommonResult.success("");
    }


    /**
     * Logs the trigger time, then runs the batch task sender across all plans.
     */
    @GetMapping("/executeBatchPlanTask")
    public CommonResult<String> executeBatchPlanTask() {
        log.info("批量发送计划消息执行 {}", sdf.format(new Date()));
        planTaskExecuteRecordService.executeBatchTask();
        return CommonResult.success("");
    }

    /**
     * date is optional and is passed as null when absent; its format is interpreted by the
     * service.
     */
    @GetMapping("/executePlanTaskByPlanId")
    public CommonResult<String> executePlanTaskByPlanId(@RequestParam("planId") String planId,@RequestParam(value = "date",required = false) String date) {
        planTaskExecuteRecordService.executePlanTaskByPlanId(planId,date);
        return CommonResult.success("");
    }

    /**
     * The null second argument is forwarded as is; its meaning is decided by the group service.
     */
    @GetMapping("/listGroupIdByPatientId")
    public CommonResult<List<String>> listGroupIdByPatientId(@RequestParam("patientId") String patientId){
        return CommonResult.success(groupService.listGroupIdByPatientId(patientId, null));
    }

    @GetMapping("/listGroupIdByTagName")
    public CommonResult<List<PatientsGroupDO>> listGroupIdByTagName(@RequestParam("tagName") String tagName){
        return CommonResult.success(groupService.listGroupIdByTagName(tagName, null));
    }

    /**
     * Both patientId and teamId are required and forwarded to the immediate-task execution for
     * that patient.
     */
    @GetMapping("/executePlanTaskByPatientId")
    public CommonResult<String> executePlanTaskByPatientId(@RequestParam("patientId") String patientId,@RequestParam("teamId") String teamId) {
        planLibService.executeImmediateTaskByPatient(patientId,teamId);
        return CommonResult.success("");
    }

    /**
     * Omitting quesId passes null to the stats sync.
     */
    @GetMapping("/syncQuestionnaireSendNum")
    public CommonResult<String> syncQuestionnaireSendNum(@RequestParam(required = false) String quesId) {
       quesLibService.syncQuestionStats(quesId);
        return CommonResult.success("");
    }

    /**
     * Both bounds are optional raw strings passed unparsed to the batch team-id update.
     */
    @GetMapping("/syncMaterialRecordTeamId")
    public CommonResult<String> syncMaterialRecordTeamId(@RequestParam(required = false) String startTime,@RequestParam(required = false) String endTime) {
        recordService.batchUpdateTeamId(startTime,endTime);
        return CommonResult.success("");
    }

    /**
     * Parameterless trigger for the patient age sync.
     */
    @GetMapping("/syncPatientAgeTag")
    public CommonResult<String> syncPatientAgeTag() {
        patientsService.syncPatientAge();
        return CommonResult.success("");
    }
}
