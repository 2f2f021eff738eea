/*
 * Exposes article material over HTTP by delegating each endpoint to the injected
 * MaterialArticleService, except title lookup, which goes to JsoupUtil. Every result is wrapped in
 * CommonResult via success, so callers always get the same envelope around the returned value.
 * Endpoints marked PermitAll are listed as open to all roles; the save, title and send endpoints
 * lack it and fall under the application's default access rules.
 */
package np.module.system.controller.app.material;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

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

import static np.framework.common.pojo.CommonResult.success;

/**
 * @description: 文章
 */

@Tag(name = "素材")
@RestController
@RequestMapping("/system/material/article")
@Validated
public class AppArticleController {

    /**
     * Single injected service shared by every endpoint except getArticleTitle.
     */
    @Resource
    private MaterialArticleService articleService;

    @GetMapping("/getArticleTypes")
    @PermitAll
    public CommonResult<List<HospitalEnumRespDTO>> getArticleTypes() {
        return success(articleService.getArticleTypes());
    }

    @PostMapping("/getArticleList")
    @PermitAll
    public CommonResult<PageResult<ArticleListRespDTO>> getArticleList(@RequestBody ArticleListReqDTO listReqDTO) {
        // The whole filter and paging request arrives as JSON in the body and is passed through
        // unchanged.
        return success(articleService.getArticleList(listReqDTO));
    }

    @PostMapping("/saveOrEditArticle")
    public CommonResult<MaterialsSimpleRespDTO>
    saveOrEditArticle(@RequestBody ArticleSaveReqDTO listReqDTO) {
        // One endpoint covers both create and edit; the service decides which from the body.
        return success(articleService.saveOrEditArticle(listReqDTO));
    }

    /**
     * 获取网页标题
     */
    @GetMapping("/getArticleTitle")
    public CommonResult<String> getArticleTitle(String url) {
        // url is bound from an optional query parameter, so it is null when the caller omits it.
        String title = JsoupUtil.getLinkTitle(url);
        return success(title);
    }

    @GetMapping("/getArticleDetail")
    @PermitAll
    public CommonResult<ArticleDetailRespDTO> getArticleDetail(@RequestParam String id, @RequestParam(required = false) String status) {
        // status is optional and reaches the service as null when absent; id must be present or
        // Spring rejects the request.
        return success(articleService.getArticleDetail(id, status));
    }

    /**
     * 发送单篇文章
     */
    @GetMapping("/singleArticle")
    public CommonResult<Boolean> singleArticle(@RequestParam String articleId, String patientId, String userId) {
        // Only articleId is required; patientId and userId are bound as optional query parameters
        // and may arrive null.
        return success(articleService.singleArticle(articleId, patientId, userId));
    }

}
