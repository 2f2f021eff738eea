/*
 * Serves admin endpoints under /system/content/material. Saving, listing, detail, deletion and
 * migration go to MaterialService. The simple-page endpoint picks one of three services from the
 * request type: materials, the questionnaire library or the pre-consultation library. The list and
 * detail reads are marked @PermitAll, unlike the other endpoints. Every endpoint wraps its outcome
 * in CommonResult.success, and deletion answers with an empty string.
 */
package np.module.system.controller.admin.material;

import com.alibaba.cloud.commons.lang.StringUtils;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.material.dto.req.MaterialListReqDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialDetailRespDTO;
import np.module.base.api.material.dto.resp.MaterialListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.service.material.MaterialService;
import np.module.base.service.preConsultation.PreConsultationLibService;
import np.module.base.service.questionnaire.QuestionnaireLibService;
import np.module.system.controller.admin.material.vo.MaterialReqVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "内容中心 - 素材模块")
@RestController
@RequestMapping("/system/content" +"/material")
@Validated
public class MaterialController {

    @Resource
    private MaterialService materialService;

    /**
     * This service is used only by the simple-page dispatch when the type is questionnaire.
     */
    @Resource
    private QuestionnaireLibService quesLibService;
   
    /**
     * This service is used only by the simple-page dispatch when the type is preConsultation.
     */
    @Resource
    private PreConsultationLibService consultationLibService;

    /**
     * 素材添加、编辑
     */
    @PostMapping("/saveOrUpdateMaterial")
    public CommonResult<Boolean> saveMaterialsInfo(@RequestBody MaterialReqVO reqVO) {
        return CommonResult.success(materialService.saveOrUpdateMaterial(reqVO));
    }

    /**
     * 素材列表查询
     */
    @PostMapping("/getSimpleMaterialPage")
    public CommonResult<PageResult<MaterialsSimpleRespDTO>> getSimpleMaterialPage(@RequestBody MaterialsSimpleReqDTO reqDTO) {
        // The type string chooses the source of the page. For example, type "questionnaire" fails
        // this check, matches the next one and returns the questionnaire library page.
        if (reqDTO.getType() != null && "source".equals(reqDTO.getType())) {
            return CommonResult.success(materialService.getSimpleMaterialPage(reqDTO));
        }
        if (reqDTO.getType() != null && "questionnaire".equals(reqDTO.getType())) {
            return CommonResult.success(quesLibService.getSimpleQuestionnairePage(reqDTO));
        }
        // The equals call on the literal already rejects null, so the empty check only guards the
        // same case again.
        if (StringUtils.isNotEmpty(reqDTO.getType()) && "preConsultation".equals(reqDTO.getType())) {
            return CommonResult.success(consultationLibService.getMaterialPreConsultationPage(reqDTO));
        }
         // Any other type, including null, empty or an unknown value, gets an empty page rather
         // than an error.
         return CommonResult.success(PageResult.empty());
    
    }

    /**
     * 查看素材
     */
    @PostMapping("/getMaterialList")
    @PermitAll
    public CommonResult<PageResult<MaterialListRespDTO>> getMaterialList(@RequestBody MaterialListReqDTO reqDTO) {
        // @PermitAll marks this read as open to callers without the usual access rules, as is also
        // done for the detail read.
        return CommonResult.success(materialService.getMaterialList(reqDTO));
    }

    /**
     * 获取素材详情
     */
    @GetMapping("/getMaterialDetail")
    @PermitAll
    public CommonResult<MaterialDetailRespDTO> getMaterialDetail( @RequestParam String materialId,
                                                               @RequestParam(required = false) String status) {
        // status is optional and is passed on as null when it is not sent.
        return CommonResult.success(materialService.getMaterialDetail(materialId, status));
    }

    /***
     * 删除
     */
    @GetMapping("/delMaterial")
    public CommonResult<String> delMaterial( @RequestParam String materialId, String updater) {
        // updater has no annotation, so Spring binds it as an optional query parameter, which may
        // be null.
        materialService.delByMaterialId(materialId, updater);
        return CommonResult.success("");
    }

    /**
     * 将图文内容复制到图文教育测试
     */
    @PostMapping("/migrateArticleToEducationalTest")
    public CommonResult<Boolean> migrateArticleToEducationalTest(@RequestBody String  reqVO) {
        // The raw request body is read as a plain String, is not parsed here, and is handed
        // unchanged to the service.
        return CommonResult.success(materialService.migrateArticleToEducationalTest(reqVO));
    }

}
