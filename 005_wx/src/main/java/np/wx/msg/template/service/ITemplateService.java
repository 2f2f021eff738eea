package np.wx.msg.template.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.msg.template.entity.Template;
import np.wx.msg.template.model.TemplateDo;
import np.wx.msg.template.model.param.TemplatePageParam;

/**
 * 消息模板 服务类
 *
 */
public interface ITemplateService extends IService<Template> {

    /**
     * 保存模板（新增时把服务商审批模板复制到企业，记录企业内的真实模板id）
     *
     * @param param  模板
     * @param userId 操作人
     */
    void saveTemplate(TemplateDo param, String userId);

    /**
     * 分页查询企业启用的模板
     *
     * @param param 参数
     * @return 分页结果
     */
    IPage<Template> getByPage(TemplatePageParam param);
}
