/*
 * REST endpoints that save, page, soft-delete and show message templates, each scoped to the
 * logged-in user's corp. Save and page stamp the caller's corpId onto the request before passing
 * it to ITemplateService. Delete and detail load the row by id and treat a row owned by another
 * corp as missing. Delete only sets the status to DISABLE, and detail then refuses such rows.
 */
package np.wx.msg.template.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;

import javax.annotation.Resource;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.template.entity.Template;
import np.wx.msg.template.model.TemplateDo;
import np.wx.msg.template.model.param.TemplatePageParam;
import np.wx.msg.template.model.result.TemplateDetailResult;
import np.wx.msg.template.service.ITemplateService;
import np.wx.msg.warn.enums.StatusEnum;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg/template")
public class TemplateController extends BaseController {
    @Resource
    private ITemplateService templateService;

    /**
     * 保存模板
     */
    @PostMapping("/save")
    public R<String> save(@RequestBody TemplateDo param) {
        // The client's corpId is always overwritten, so a template can only be saved under the
        // caller's own corp.
        param.setCorpId(getLoginUser().getCorpId());
        templateService.saveTemplate(param, getLoginUserId());
        return R.ok();
    }

    /**
     * 分页查询模板
     */

    @PostMapping("/page")
    public R<IPage<TemplateDo>> page(@RequestBody TemplatePageParam param) {
        // Overwriting corpId here limits the paged query to the caller's corp, whatever the
        // request body held.
        param.setCorpId(getLoginUser().getCorpId());
        return R.ok(
                templateService.getByPage(param)
                        .convert(e -> {
                            // Each entity is copied into a TemplateDo with only id, templateId and
                            // templateName; corpId and the other fields are left null in the
                            // response.
                            TemplateDo td = new TemplateDo();
                            td.setId(e.getId());
                            td.setTemplateId(e.getTemplateId());
                            td.setTemplateName(e.getTemplateName());
                            return td;
                        })
        );
    }

    /**
     * 删除模板
     */
    @GetMapping("/delete")
    public R<String> delete(@RequestParam("id") Integer id) {
        Template byId = templateService.getById(id);
        // A missing id and a template of another corp get the same error, so the response does not
        // show whether another corp's id exists.
        if (byId == null || !byId.getCorpId().equals(getLoginUser().getCorpId())) {
            return R.error("\u6a21\u677f\u4e0d\u5b58\u5728");
        }
        // Soft delete: the row stays in the table with DISABLE status, and detail rejects it
        // afterwards.
        byId.setStatus(StatusEnum.DISABLE);
        byId.setLastUpdateBy(getLoginUserId());
        templateService.updateById(byId);
        return R.ok();
    }

    /**
     * 查询模板详情
     */
    @GetMapping("/detail")
    public R<TemplateDetailResult> detail(@RequestParam("id") Integer id) {
        Template byId = templateService.getById(id);
        if (byId == null || !byId.getCorpId().equals(getLoginUser().getCorpId())) {
            return R.error("\u6a21\u677f\u4e0d\u5b58\u5728");
        }
        // The ownership check runs first, so a foreign disabled template gets the "missing" error
        // rather than this one.
        if (byId.getStatus().equals(StatusEnum.DISABLE)) {
            return R.error("\u6a21\u677f\u5df2\u88ab\u5220\u9664");
        }
        TemplateDetailResult result = new TemplateDetailResult();
        result.setId(byId.getId());
        result.setTemplateId(byId.getTemplateId());
        result.setTemplateName(byId.getTemplateName());
        return R.ok(result);
    }


}
