/*
 * Declares a controller mapped to /system/workbench/patients for workbench recent-contact
 * endpoints. As shown, it holds only an injected patient service and declares no handler methods.
 */
package np.module.system.controller.admin.patient;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.module.base.service.patient.PatientsService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作台相关接口
 */
@Tag(name = "工作台 - 最近联系")
@RestController
@RequestMapping("/system/workbench/patients")
@Validated
public class PatientsWorkbenchController {

    @Resource
    private PatientsService patientService;

}
