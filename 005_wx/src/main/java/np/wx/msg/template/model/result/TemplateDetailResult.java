package np.wx.msg.template.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息模板详情
 */
@Data
@Accessors(chain = true)
public class TemplateDetailResult implements Serializable {

    /**
     * 主键
     */
    private Integer id;

    /**
     * 模板id
     */
    private String templateId;

    /**
     * 模板名称
     */
    private String templateName;
}
