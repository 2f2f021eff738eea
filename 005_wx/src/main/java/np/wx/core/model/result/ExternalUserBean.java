package np.wx.core.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 外部联系人（客户 / 客户群）的 id 与名称
 */
@Data
@Accessors(chain = true)
public class ExternalUserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 外部联系人 userid 或客户群 id
     */
    private String id;

    /**
     * 名称（备注名优先）
     */
    private String name;
}
