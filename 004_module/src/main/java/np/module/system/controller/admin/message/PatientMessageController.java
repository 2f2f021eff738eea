/*
 * Receives hospital-stay patient messages as a JSON list and passes the whole list to
 * MaterialService to sync hospital education content, then returns an empty success payload.
 */
package np.module.system.controller.admin.message;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.message.api.dto.req.PatientMessageReqDTO;
import np.module.base.service.material.MaterialService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "消息处理 - 患者住院消息")
@RestController
@RequestMapping("/system/patient/message")
@Validated
public class PatientMessageController {

    /**
     * Class-scoped SLF4J logger that records each incoming batch.
     */
    private static final Logger log = LoggerFactory.getLogger(PatientMessageController.class);

    @Resource
    private MaterialService materialService;

    @PostMapping("/executePatientInHospRecordMessage")
    @Operation(summary = "处理患者住院消息")
    public CommonResult<String> executePatientInHospRecordMessage(@RequestBody List<PatientMessageReqDTO> req) {
        // Logs the full list at info level through its toString, so large batches produce long log
        // lines.
        log.info("处理患者住院消息: {}",req);
        // The list goes to the service in one call, and an empty list still reaches it.
        materialService.syncHospEducation(req);
        return success("");
    }



}
