/*
 * Endpoints for the app's material features: simple paged listing, reading a send record,
 * withdrawing a sent item, and saving a material. The listing endpoint picks one of two services
 * by the request's type string. The other endpoints delegate to their services and wrap the result
 * in a success CommonResult. Of the four injected services, each endpoint calls exactly one.
 */
package np.module.system.controller.app.material;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.material.MaterialSendRecordDO;
import np.module.base.service.material.MaterialSendRecordService;
import np.module.base.service.material.MaterialService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.base.service.record.RecordService;
import np.module.system.controller.admin.material.vo.MaterialReqVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * @Description  APP
 *
 */

@Tag(name = "素材")
@RestController
@RequestMapping("/system/material")
@Validated
public class AppMaterialController {
    @Resource
    private MaterialService materialService;
    @Resource
    private QuestionnaireLibService quesLibService;
    @Resource
    private MaterialSendRecordService sendRecordService;
    @Resource
    private RecordService recordService;

    @PostMapping("/getSimpleMaterialPage")
    public CommonResult<PageResult<MaterialsSimpleRespDTO>> getSimpleMaterialPage(@RequestBody MaterialsSimpleReqDTO reqDTO) {
        // The type string picks the source: "source" pages materials and "questionnaire" pages the
        // questionnaire library. Both yield MaterialsSimpleRespDTO pages, so one return type fits.
        if (reqDTO.getType() != null && "source".equals(reqDTO.getType())) {
            return CommonResult.success(materialService.getSimpleMaterialPage(reqDTO));
        } else if (reqDTO.getType() != null && "questionnaire".equals(reqDTO.getType())) {
            return CommonResult.success(quesLibService.getSimpleQuestionnairePage(reqDTO));
        }

        // A null type or any other value, such as "video", gets an empty page rather than an
        // error.
        return CommonResult.success(PageResult.empty());
    }

    @GetMapping("/getMaterialSendRecordById")
    public CommonResult<MaterialSendRecordDO> getMaterialSendRecordById(@RequestParam String sendRecordId) {
        // Returns the stored data object for the ID as is, with no conversion to a response DTO.
        return CommonResult.success(sendRecordService.getById(sendRecordId));
    }

    @GetMapping("/record/withdrawMaterial")
    public CommonResult<String> withdrawPatientsWxMaterial(@RequestParam String recordId, @RequestParam String type) {
        // The withdrawal's effect lives in the service, which receives both the record ID and the
        // type; any exception it throws leaves this method before the success result is built.
        recordService.withdrawMaterial(recordId, type);
        // The success body is an empty string, so callers can only read success from the result
        // wrapper.
        return CommonResult.success("");
    }

    /**
     * 创建或修改素材信息
     */
    @PostMapping("/saveOrUpdateMaterial")
    public CommonResult<Boolean> saveMaterialsInfo(@RequestBody MaterialReqVO reqVO) {

        // Creation and update share this endpoint; the service decides which applies and its
        // boolean outcome is passed back.
        return CommonResult.success(materialService.saveOrUpdateMaterial(reqVO));
    }

}
