package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 复制审批流结果对象
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyCopyTemplateResult extends CommonResult {
    /**
     * 模板id
     */
    private String template_id;
}
