package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 审批流结果对象
 *
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyApplyResult extends CommonResult {
    /**
     * 审批单号
     */
    private String sp_no;
}
