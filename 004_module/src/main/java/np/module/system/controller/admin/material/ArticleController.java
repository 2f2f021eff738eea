/*
 * Serves admin HTTP endpoints under /system/content/material/article for articles. Most endpoints
 * pass their input to MaterialArticleService and wrap the result in CommonResult.success. The
 * title endpoint instead asks JsoupUtil for the title of a link. Delete and audit have no result
 * to return, so they answer with an empty string; an exception thrown by the service propagates
 * instead of producing that response.
 */
package np.module.system.controller.admin.material;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.material.dto.req.ArticleListReqDTO;
import np.module.base.api.material.dto.req.ArticleSaveReqDTO;
import np.module.base.api.material.dto.resp.ArticleDetailRespDTO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.service.material.MaterialArticleService;
import np.module.system.util.JsoupUtil;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "内容中心 - 素材模块")
@RestController
@RequestMapping("/system/content/material" + "/article")
@Validated
public class ArticleController {

    @Resource
    private MaterialArticleService articleService;

    /**
     * The JSON body is bound to ArticleListReqDTO, and the service's page result is returned
     * unchanged.
     */
    @PostMapping("/getArticleList")
    public CommonResult<PageResult<ArticleListRespDTO>> getArticleList(@RequestBody ArticleListReqDTO listReqDTO) {
        return CommonResult.success(articleService.getArticleList(listReqDTO));
    }

    /**
     * id is required, while status is optional and reaches the service as null when it is absent.
     */
    @GetMapping("/getArticleDetail")
    public CommonResult<ArticleDetailRespDTO> getArticleDetail( @RequestParam String id,
                                                             @RequestParam(required = false) String status) {
        return CommonResult.success(articleService.getArticleDetail(id, status));
    }

    /**
     * The whole body goes to the service, and the summary DTO it returns is sent back to the
     * caller.
     */
    @PostMapping("/saveOrEditArticle")
    public CommonResult<MaterialsSimpleRespDTO> saveOrEditArticle(@RequestBody ArticleSaveReqDTO listReqDTO) {
        return CommonResult.success(articleService.saveOrEditArticle(listReqDTO));
    }

    /**
     * updater has no annotation, so Spring binds it as an optional query parameter and passes null
     * when it is missing.
     */
    @GetMapping("/deleteArticle")
    public CommonResult<String> deleteArticle(@RequestParam  String id,  String updater,@RequestParam(required = false) String status) {
        articleService.deleteArticle(id, updater,status);
        return CommonResult.success("");
    }

    @GetMapping("/getArticleTypes")
    public CommonResult<List<HospitalEnumRespDTO>> getArticleTypes() {
        return CommonResult.success(articleService.getArticleTypes());
    }

    /**
     * url is also an optional query parameter that Spring binds by its name, and it is handed
     * straight to JsoupUtil.
     */
    @GetMapping("/getArticleTitle")
    public CommonResult<String> getArticleTitle(String url) {
        return CommonResult.success(JsoupUtil.getLinkTitle(url));
    }

    /**
     * The same ArticleSaveReqDTO type used for saving is the input for the audit.
     */
    @PostMapping("/auditArticle")
    public CommonResult<String> auditArticle(@RequestBody ArticleSaveReqDTO listReqDTO)  {
        articleService.auditArticle(listReqDTO);
        return CommonResult.success("");
    }
}
