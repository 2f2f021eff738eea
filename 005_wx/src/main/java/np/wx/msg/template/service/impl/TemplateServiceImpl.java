/*
 * Creates, edits and pages approval templates per corp. Saving with an id edits an enabled
 * template of the same corp; saving without an id creates an enabled template. Whenever a new
 * source template id is supplied, copyTemplate has WxService copy it into the corp and stores the
 * returned corp-side id as realTemplate. Paging shows only the corp's enabled templates, newest
 * first.
 */
package np.wx.msg.template.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import javax.annotation.Resource;

import np.wx.common.model.result.QyCopyTemplateResult;
import np.wx.core.exception.BusinessException;
import np.wx.msg.template.entity.Template;
import np.wx.msg.template.mapper.TemplateMapper;
import np.wx.msg.template.model.TemplateDo;
import np.wx.msg.template.model.param.TemplatePageParam;
import np.wx.msg.template.service.ITemplateService;
import np.wx.msg.warn.enums.StatusEnum;
import np.wx.service.common.Wx.WxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 消息模板 服务实现类
 *
 */
@Service
public class TemplateServiceImpl extends ServiceImpl<TemplateMapper, Template> implements ITemplateService {

    private static final Logger log = LoggerFactory.getLogger(TemplateServiceImpl.class);

    @Resource
    private WxService wxService;

    @Override
    public void saveTemplate(TemplateDo param, String userId) {
        Template template;
        if (null != param.getId()) {
            template = getById(param.getId());
            // A missing row, a row of another corp and a disabled row all produce the same
            // not-found error. So an edit cannot reach across corps or bring back a disabled
            // template.
            if (null == template || !template.getCorpId().equals(param.getCorpId())
                    || StatusEnum.DISABLE.equals(template.getStatus())) {
                throw new BusinessException("模板不存在");
            }
            // A blank name in an edit keeps the stored name; only non-empty values overwrite.
            if (StringUtils.isNotEmpty(param.getTemplateName())) {
                template.setTemplateName(param.getTemplateName());
            }
            template.setLastUpdateBy(userId);
            // The copy runs only when a different source template id is given. Resubmitting the
            // same id keeps the existing realTemplate without calling WeCom again.
            if (StringUtils.isNotEmpty(param.getTemplateId()) && !param.getTemplateId().equals(template.getTemplateId())) {
                template.setTemplateId(param.getTemplateId());
                // A failed copy throws before updateById, so the row is left unchanged.
                template.setRealTemplate(copyTemplate(param.getCorpId(), param.getTemplateId()));
            }
            updateById(template);
        } else {
            // A new template needs both a source template id and a name.
            if (StringUtils.isEmpty(param.getTemplateId()) || StringUtils.isEmpty(param.getTemplateName())) {
                throw new BusinessException("模板id和模板名称不能为空");
            }
            template = new Template();
            template.setTemplateId(param.getTemplateId());
            template.setTemplateName(param.getTemplateName());
            template.setCorpId(param.getCorpId());
            template.setStatus(StatusEnum.ENABLE);
            template.setCreateBy(userId);
            // The copy happens before save, so a failed copy leaves no row behind.
            template.setRealTemplate(copyTemplate(param.getCorpId(), param.getTemplateId()));
            save(template);
        }
    }

    @Override
    public IPage<Template> getByPage(TemplatePageParam param) {
        // The page object comes from the param. Results are the corp's ENABLE rows only, highest
        // id first.
        return page(param.getPage(), new QueryWrapper<Template>().lambda()
                .eq(Template::getCorpId, param.getCorpId())
                .eq(Template::getStatus, StatusEnum.ENABLE)
                .orderByDesc(Template::getId));
    }

    /**
     * 把服务商审批模板复制到企业，返回企业内的模板id
     */
    private String copyTemplate(String corpId, String templateId) {
        QyCopyTemplateResult result = wxService.copyTemplate(corpId, templateId);
        // A null result or one without template_id counts as failure: the response is logged as
        // JSON and a business error is thrown.
        if (null == result || StringUtils.isEmpty(result.getTemplate_id())) {
            log.info("复制审批模板失败 corpId : {}, templateId : {}, result : {}", corpId, templateId, JSON.toJSONString(result));
            throw new BusinessException("模板复制失败，请确认模板id正确且已授权审批权限");
        }
        return result.getTemplate_id();
    }
}
