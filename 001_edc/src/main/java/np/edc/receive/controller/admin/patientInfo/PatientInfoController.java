/*
 * Exposes HTTP endpoints under /edc/patient that start synchronization of patient registration,
 * diagnosis, prescription and inpatient data. Each endpoint hands the work to PatientInfoManager,
 * PatientsService or the record mapper and wraps the returned value in CommonResult.success.
 * Comma-separated department or ward codes are rewritten through Common.listJoinString before they
 * are passed on. One endpoint instead calls a remote SOAP operation through a CXF dynamic client
 * built per request from the edc.pom-ws-url property. Another resets two Redis counter keys.
 */
package np.edc.receive.controller.admin.patientInfo;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.List;

import np.edc.common.util.RedisUtil;
import np.edc.receive.api.patientInfo.dto.req.PatientInfoReqVO;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.edc.receive.common.service.PatientInfoManager;
import np.edc.receive.common.service.patient.PatientsService;
import np.edc.receive.config.SpringContextUtil;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;
import np.edc.receive.controller.admin.patientInfo.vo.message.MultiAdmitDateMessageRespVO;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.data.Common;
import np.framework.common.util.json.JsonUtils;
import np.framework.common.util.string.StrUtils;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "数据对接模块 - 患者档案信息")
@RestController
@RequestMapping(value = "/edc/patient")
@Validated
public class PatientInfoController {
    private final static Logger log = LoggerFactory.getLogger(PatientInfoController.class);

    @Resource
    private RedisUtil redisUtils;
    @Resource
    private PatientInfoManager patientInfoManager;
    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;
    @Resource
    private PatientsService patientsService;


    /**
     * Builds a new CXF dynamic client on every call from the URL in edc.pom-ws-url, which is null
     * when the property is absent. The HTTP policy disables chunked transfer and sets a 10000 ms
     * connect timeout and a 20000 ms receive timeout. It is applied after createClient, so it
     * governs the later invoke calls.
     */
    private Client client(){
        String url=SpringContextUtil.getProperty("edc.pom-ws-url", null);
        JaxWsDynamicClientFactory clientFactory = JaxWsDynamicClientFactory.newInstance();
        Client client = clientFactory.createClient(url);
        HTTPConduit conduit = (HTTPConduit) client.getConduit();
        HTTPClientPolicy policy = new HTTPClientPolicy();
        policy.setAllowChunking(false);
        policy.setConnectionTimeout(10000);
        policy.setReceiveTimeout(20000);
        conduit.setClient(policy);
        return client;
    }

    /**
     * Serializes only the first element of the CXF result array to JSON, so the array must be
     * non-empty; getPatientInfo checks this before calling.
     */
    private CommonResult<String> responeBodyHandler(Object[] objects) {
            return CommonResult.success(JsonUtils.toJsonString(objects[0]));
    }

    @GetMapping("/getPatientInfo")
    @Operation(summary = "获取患者的信息（本地启的服务）")
    @Parameters({
            @Parameter(name = "patId", description = "患者ID", example = "be2712c79b23480fba08b05654c1ef3b"),
            @Parameter(name = "idno", description = "身份证号", example = ""),
            @Parameter(name = "name", description = "患者姓名", example = "")
    })
    public CommonResult<String> getPatientInfo(@RequestParam(value = "patId", required = false) String patId,
                                               @RequestParam(value = "idno", required = false) String idno,
                                               @RequestParam(value = "name", required = false) String name) {
        Object[] os = new Object[0];
        try {
            // Arguments go to getPatientInfoFormHIS by position as patId, idno, name, and any of
            // them may be null because all three are optional. A null or empty result gives a null
            // response body rather than a CommonResult.
            os = client().invoke("getPatientInfoFormHIS", patId,idno,name);
            return os == null || os.length <= 0 ? null : responeBodyHandler(os);
        } catch (Exception e) {
            // Any failure while building the client or invoking it is only printed, and the method
            // falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @GetMapping("/syncPatientRegistInfo")
    @Operation(summary = "同步病人挂号信息")
    @Parameters({
            @Parameter(name = "startDate", description = "开始时间", example = "2024-10-28 15:00:01"),
            @Parameter(name = "endDate", description = "结束时间", example = "2025-02-10 16:00:59"),
            @Parameter(name = "code", description = "科室或病区Code", example = "248,2481,2482,270,6248,62481,62482,6270,8248,82481,82482,8270")
    })
    public CommonResult<String> syncPatientRegistInfo(@RequestParam(value = "startDate", required = false) String startDate,
                                                      @RequestParam(value = "endDate", required = false) String endDate,
                                                      @RequestParam(value = "code", required = false) String code) {
        // A code list such as "248,2481" is split on commas and re-joined by Common.listJoinString
        // with "," as the separator and "'" as the third argument. A null code is passed on
        // unchanged.
        if (code != null)
            code = Common.listJoinString(Arrays.stream(code.split(",")).toList(), ",", "'");
        return CommonResult.success(patientInfoManager.savePatientRegistInfo(startDate, endDate, code));
    }

    @PostMapping("/syncPatientDiagnosisInfo")
    @Operation(summary = "同步病人诊断信息")
    public CommonResult<String> syncPatientDiagnosisInfo(@Valid @RequestBody List<PatientInfoReqVO> reqVOS) {
        // An empty request list returns success with a null payload and never reaches the manager.
        if (Common.isEmpty(reqVOS))
            return CommonResult.success(null);
        return CommonResult.success(patientInfoManager.savePatientDiagnosisInfo(reqVOS));
    }

    @PostMapping("/syncAllPatientDiagnosisInfo")
    @Operation(summary = "同步 - 所有病人诊断信息")
    public CommonResult<String> syncPatientDiagnosisInfo() {
        // The records come from the mapper instead of the request body. They are passed on without
        // the empty check used by the list-taking endpoint.
        List<PatientInfoReqVO> patientInfoReqVOS = patientRegistRecordMapper.queryUnstatusPatientDiagnosisAndPrescriptionInfo();
        return CommonResult.success(patientInfoManager.savePatientDiagnosisInfo(patientInfoReqVOS));
    }

    @PostMapping("/syncPatientPrescriptionInfo")
    @Operation(summary = "同步病人处方信息")
    public CommonResult<String> syncPatientPrescriptionInfo(@Valid @RequestBody PatientInfoReqVO reqVO) {
        return CommonResult.success(patientInfoManager.savePatientPrescriptionInfo(reqVO));
    }

    @PostMapping("/syncAllPatientPrescriptionInfo")
    @Operation(summary = "同步 - 所有病人处方信息")
    public CommonResult<String> syncPatientPrescriptionInfo() {
        // Records are saved one at a time and each result is discarded. An exception from any call
        // propagates out of forEach and leaves the remaining records unprocessed. On success the
        // payload is always null.
        patientRegistRecordMapper.queryUnstatusPatientDiagnosisAndPrescriptionInfo().forEach(
                vo -> patientInfoManager.savePatientPrescriptionInfo(vo));
        return CommonResult.success(null);
    }

    @GetMapping("/syncPatientInHospInfo")
    @Operation(summary = "同步病人住院信息")
    @Parameters({
            @Parameter(name = "startDate", description = "开始时间", example = "2025-03-21 00:00:01"),
            @Parameter(name = "endDate", description = "结束时间", example = "2025-03-23 23:59:59"),
            @Parameter(name = "code", description = "科室或病区Code", example = "248,2481,2482,270,6248,62481,62482,6270,8248,82481,82482,8270,6635,8303,8308,8321,8334,8347"),
            @Parameter(name = "isDebug", description = "开启调试模式", example = "false"),
    })
    public CommonResult<String> syncPatientInHospInfo(@RequestParam(value = "startDate", required = false) String startDate,
                                                      @RequestParam(value = "endDate", required = false) String endDate,
                                                      @RequestParam(value = "code", required = false) String code,
                                                      @RequestParam(value = "isDebug", required = false) Boolean isDebug) {
        // Codes are rewritten the same way as in the registration endpoint. A missing isDebug
        // arrives as null and replaces the request object's false default.
        if (code != null)
            code = Common.listJoinString(Arrays.stream(code.split(",")).toList(), ",", "'");
        return CommonResult.success(patientInfoManager.savePatientInHospInfo(new PatientInHospInfoReqVO()
                .setStartDate(startDate)
                .setEndDate(endDate)
                .setCode(code)
                .setIsDebug(isDebug)));
    }

    @GetMapping("/syncMultiAdmitDateMessage")
    @Operation(summary = "同步 - 多次入院日期信息")
    public CommonResult<List<MultiAdmitDateMessageRespVO>> syncMultiAdmitDateMessage() {
        return CommonResult.success(patientsService.syncMultiAdmitDateMessage());
    }

    @GetMapping("/syncPatientInHospInfoByPatient")
    @Operation(summary = "按患者同步病人住院信息")
    @Parameters({
            @Parameter(name = "patientName", description = "患者姓名", example = "张三"),
            @Parameter(name = "patientId", description = "患者ID", example = ""),
            @Parameter(name = "teamType", description = "团队类型;门诊、住院、体检及其他", example = "")
    })
    public CommonResult<String> syncPatientInHospInfoByPatient(@RequestParam(value = "patientName", required = false) String patientName,
                                                               @RequestParam(value = "patientId", required = false) String patientId,
                                                                   @RequestParam(value = "teamType", required = false) String teamType) {
        // names stays an empty string, never null, when patientName is empty, so the builder
        // always receives a non-null name. Several comma-separated names are rewritten like the
        // code lists.
        String names = "";
        if(StrUtils.isNotEmpty(patientName))
            names = Common.listJoinString(Arrays.stream(patientName.split(",")).toList(), ",", "'");
        PatientInfoReqVO reqVO = PatientInfoReqVO.builder().patientName(names).patientId(patientId).build();
        return CommonResult.success(patientInfoManager.syncPatientInHospInfoByParam(reqVO));
    }

    @GetMapping("/syncPatientInHospInfoByParam")
    @Operation(summary = "同步病人住院信息")
    public CommonResult<String> syncPatientInHospInfoByParam(@RequestBody PatientInfoReqVO reqVO) {
        // Passes the body straight to the same manager method as the by-patient endpoint, without
        // the name rewriting done there.
        return CommonResult.success(patientInfoManager.syncPatientInHospInfoByParam(reqVO));
    }

    @GetMapping("/resetPatientInfoHistoryCount")
    @Operation(summary = "重置数据对接计数")
    public CommonResult<String> getPatientInfo(@RequestParam(value = "patId", required = false) String patId) {
        redisUtils.set("patient_register_task_history_count","0");
        redisUtils.set("patient_in_hosp_task_history_count","0");
        return CommonResult.success("");
    }
}
