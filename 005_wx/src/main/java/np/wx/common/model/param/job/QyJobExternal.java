/*
 * Customer scope for a moments post, given as a list of customer tags; QyJobParam carries it as
 * external_contact_list.
 */
package np.wx.common.model.param.job;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 可见到朋友圈的客户范围
 */
@Data
@Accessors(chain = true)
public class QyJobExternal implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 可见到该朋友圈的客户标签列表
     */
    private List<String> tag_list;
}
