package np.wx.common.model.param.template.content.table;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyContent;

/**
 * 企业微信申请数据对象
 *
 */
@Accessors(chain = true)
@Data
public class QyApplyChild implements Serializable {
    /**
     * 明细行对象
     */
    private List<QyApplyContent> list;
}
