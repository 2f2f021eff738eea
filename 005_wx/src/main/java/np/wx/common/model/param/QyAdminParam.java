package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取应用管理员列表传参
 */
@Data
@ToString
@Accessors(chain = true)
public class QyAdminParam implements Serializable {

    /**
     * 授权方企业id
     */
    private String auth_corpid;

    /**
     * 应用id
     */
    private String agentid;
}
