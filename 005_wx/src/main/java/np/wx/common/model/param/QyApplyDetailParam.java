package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 审批申请详情传参
 */
@Data
@ToString
@Accessors(chain = true)
public class QyApplyDetailParam implements Serializable {

    /**
     * 审批编号
     */
    private String sp_no;
}
