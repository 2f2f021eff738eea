package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.common.model.result.apply.QyApplyInfo;

/**
 * 获取审批流程
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyApplyDetailResult extends CommonResult implements Serializable {
    /**
     * 审批流对象
     */
    private QyApplyInfo info;
}
