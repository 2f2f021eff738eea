/*
 * Answers a POST for a patient's health-education records. The patient id in the request message
 * is resolved to an in-hospital record, and the education entries are fetched only when that
 * record carries a bound patient id. The result data is then serialized to a JSON string and
 * wrapped in a success response.
 */
package np.edc.transfer.controller.admin.patientInfo;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.Objects;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.transfer.controller.admin.patientInfo.vo.req.PatientInfoEduReqVO;
import np.edc.transfer.controller.admin.patientInfo.vo.resp.PatientInfoEduResult;
import np.edc.transfer.controller.admin.patientInfo.vo.resp.PatientInfoEduResultData;
import np.edc.transfer.service.PatientInfoEduService;
import np.framework.common.util.data.Common;
import np.framework.common.util.json.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 查询患者宣教记录信息
 */
@Tag(name = "数据转换模块 - 提供患者档案信息")
@RestController
@RequestMapping("/edc/patient")
@Validated
public class PatientInfoEduController {

    private static final Logger log = LoggerFactory.getLogger(PatientInfoEduController.class);

    @Resource
    private PatientInfoEduService patientInfoEduService;

    @PostMapping("/getAllPatientEduInfo")
    @Operation(summary = "查询病人宣教记录信息")
    public PatientInfoEduResult<String> syncPatientDiagnosisInfo(@Valid @RequestBody PatientInfoEduReqVO reqVOS) {

        PatientInHospRecordDO pihrdo = patientInfoEduService.queryPatientId(reqVOS.getRequestMessage().getPatientId());
        PatientInfoEduResultData data = new PatientInfoEduResultData();

        // Success and error code 0 are set unconditionally, so a patient with no record or no
        // binding still gets a successful reply with an empty data list.
        data.setSuccess(true);
        data.setErrCode(0);


        if (Common.isEmpty(pihrdo) || Objects.isNull(pihrdo.getPatientId())) {
            // The null check guards the log call, because a missing record also reaches this
            // branch; only a record that exists without a patient id is logged.
            if (pihrdo!= null && Objects.isNull(pihrdo.getPatientId())) {
                log.info("患者: {} 没有档案绑定的信息", pihrdo.getPatName());
            }
            data.setData(new ArrayList<>());
        } else {
            data.setData(patientInfoEduService.getPatientInfoEduByPatientId(pihrdo));
        }

        // The payload is a JSON string rather than a nested object, so clients must parse it a
        // second time.
        return PatientInfoEduResult.success(JsonUtils.toJsonString(data));
    }
}
