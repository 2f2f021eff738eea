/*
 * Request body with one chainable field, the agentid of the upper-level company's application.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 获取应用共享信息（上下游 / 联合授权企业列表）请求参数
 */
@Data
@Accessors(chain = true)
public class QyCorpUnionParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 上级企业应用的agentid
     */
    private String agentid;
}
