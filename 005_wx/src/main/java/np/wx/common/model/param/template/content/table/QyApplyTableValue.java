package np.wx.common.model.param.template.content.table;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

/**
 * table明细值对象
 *
 */
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Data
public class QyApplyTableValue extends QyApplyValue implements Serializable {
    /**
     * 明细对象
     */
    private List<QyApplyChild> children;
}
