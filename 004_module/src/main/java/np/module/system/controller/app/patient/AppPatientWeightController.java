/*
 * Creates and updates weight-loss user records for the app, passing each request body straight to
 * PatientsService and wrapping its return value in a success result.
 */
package np.module.system.controller.app.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.io.IOException;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.patient.dto.req.PatientWeightReqDTO;
import np.module.base.api.patient.dto.resp.PatientWeightRespDTO;
import np.module.base.service.patient.PatientsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "system 模块 - 减重")
@RestController
@RequestMapping("/system/patient/weight")
@Validated
public class AppPatientWeightController {

    private static final Logger log = LoggerFactory.getLogger(AppPatientWeightController.class);

    @Resource
    private PatientsService patientsService;

    @PostMapping("/addWeightUser")
    @Operation(summary = "减重用户建档")
    public CommonResult<PatientWeightRespDTO> addWeightUser(@RequestBody PatientWeightReqDTO weightReqDTO) throws IOException {
        // An IOException from the service is not caught here and propagates out of the handler to
        // Spring's exception handling; creation returns the saved PatientWeightRespDTO.
        return CommonResult.success(patientsService.saveWeightUser(weightReqDTO));
    }

    @PostMapping("/updateWeightUser")
    @Operation(summary = "减重用户修改")
    public CommonResult<String> updateWeightUser(@RequestBody PatientWeightReqDTO weightReqDTO) throws IOException {
        // The update returns the service's String as the payload instead of a DTO, and like
        // creation lets IOException propagate.
        return CommonResult.success(patientsService.updateWeightUser(weightReqDTO));
    }
}
