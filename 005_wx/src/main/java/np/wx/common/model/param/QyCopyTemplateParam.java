package np.wx.common.model.param;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 复制审批模板传参
 */
@Data
@Accessors(chain = true)
public class QyCopyTemplateParam {

    /**
     * 模板ID
     */
    private String open_template_id;
}
