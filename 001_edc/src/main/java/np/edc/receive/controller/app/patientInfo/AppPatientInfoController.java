/*
 * Serves a REST API under /edc/patient for patient archive lookups, admission certificate read and
 * save, user lookups and weight-loss BMI result sync. Five of the six handlers pass their request
 * parameters or body straight to PatientArchiveInfoService and wrap what it returns in
 * CommonResult.success. The BMI handler instead calls PatientInfoApi and maps that call's result
 * code into its own reply. The handlers share no mutable state beyond the two injected services,
 * and no call order between them is required.
 */
package np.edc.receive.controller.app.patientInfo;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.io.IOException;
import java.util.List;

import np.edc.collect.annotation.OpenAuth;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientIPFstInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientTokenInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.resp.PatientTokenInfoRespVO;
import np.edc.transfer.api.patient.dto.PatientArchiveInfoDTO;
import np.edc.transfer.api.patient.dto.resp.PatientIPFstInfoRespDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;
import np.edc.transfer.service.PatientArchiveInfoService;
import np.framework.common.pojo.CommonResult;
import np.module.base.api.patient.dto.req.PatientWeightReqDTO;
import np.module.system.api.patient.PatientInfoApi;

import org.dom4j.DocumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description : 数据接收层-对外接口提供
 */
@Tag(name = "数据对接模块 - 患者档案信息")
@RestController
@RequestMapping("/edc/patient")
@Validated
public class AppPatientInfoController {
    private static final Logger log = LoggerFactory.getLogger(AppPatientInfoController.class);
    @Resource
    private PatientInfoApi patientInfoApi;
    @Resource
    public PatientArchiveInfoService patientArchiveInfoService;

    @GetMapping("/getPatientArchiveInfo")
    @Operation(summary = "获取患者档案信息")
    @Parameters({
            @Parameter(name = "idno", description = "身份证号", required = true, example = "110101199001010000"),
            @Parameter(name = "name", description = "患者姓名", required = true, example = "张三")
    })
    public CommonResult<List<PatientArchiveInfoDTO>> getPatientArchiveInfo(@RequestParam String idno, @RequestParam String name) throws DocumentException {
        // Both parameters are required query parameters, so a request missing either is rejected
        // before this line runs. A DocumentException thrown by the service is not caught here and
        // leaves the handler.
        return CommonResult.success(patientArchiveInfoService.getPatientArchiveInfo(idno, name));
    }

    @Operation(summary = "获取患者入院证信息")
    @Parameters({
            @Parameter(name = "outpatientNo", description = "门诊号", required = true, example = "8002152611")
    })
    @GetMapping("/getPatientIPFstInfo")
    public CommonResult<PatientIPFstInfoRespDTO> getPatientIPFstInfo(@RequestParam String outpatientNo) throws DocumentException {
        return CommonResult.success(patientArchiveInfoService.getPatientIPFstInfo(outpatientNo));
    }

    @Operation(summary = "保存更新患者入院证信息")
    @PostMapping("/savePatientIPFstInfo")
    public CommonResult<Boolean> savePatientIPFstInfo(@RequestBody PatientIPFstInfoReqVO patientIPFstInfoReqVO) throws DocumentException {
        // The service returns nothing, so success is reported as true whenever this call finishes
        // without throwing. Any failure reaches the client only as an exception.
        patientArchiveInfoService.syncPatientIPFstInfo(patientIPFstInfoReqVO);
        return CommonResult.success(true);
    }

    @Operation(summary = "减重BMI结果同步")
    @PostMapping("/syncPatientBMIResult")
    @PermitAll
    @OpenAuth
    public CommonResult<String> syncWeightUser(@RequestBody PatientWeightReqDTO req) throws IOException {
        // Only the result code of the PatientInfoApi call is read here; its data is discarded.
        CommonResult result = patientInfoApi.savePatientTag(req.getThirdId(), req.getHealthStatus());
        // A code of 0 counts as success and yields a fixed success message. Any other code, for
        // example 500, is passed back unchanged with a generic failure message.
        if (result.getCode() == 0) {
            return CommonResult.success("同步成功！");
        }
        return CommonResult.error(result.getCode(), "同步失败");
    }

    @Operation(summary = "获取患者档案")
    @GetMapping("/getPatientById")
    @Parameters({
            @Parameter(name = "id", description = "微信联系人标识ID", required = true, example = ""),
    })
    public CommonResult<List<PatientUnionIdRespDTO>> syncPatientById(@RequestParam String id) {
        // Despite the handler's name, this only reads archives matching the given id and returns
        // them as a list.
        return CommonResult.success(patientArchiveInfoService.getPatientById(id));
    }

    @Operation(summary = "查询患者用户信息--根据患者互联网医院数据")
    @PostMapping("/queryPatientUserInfoByIhs")
    public CommonResult<List<PatientTokenInfoRespVO>> queryPatientUserInfoByIhs(@RequestBody PatientTokenInfoReqVO req) throws IOException {
        // The body is bound as JSON into PatientTokenInfoReqVO, and the service's list is returned
        // as-is; an IOException from the service propagates.
        return CommonResult.success(patientArchiveInfoService.syncPatientUserInfoByIhs(req));
    }



}
