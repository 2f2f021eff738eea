package np.wx.msg.template.model.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.core.page.PageParam;

/**
 * 消息模板分页参数
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TemplatePageParam extends PageParam {

    /**
     * 企业ID（由登录用户填充）
     */
    private String corpId;
}
