package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取企业 access_token 传参
 */
@Data
@ToString
@Accessors(chain = true)
public class QyCorpTokenParam implements Serializable {

    /**
     * 授权方企业id
     */
    private String auth_corpid;

    /**
     * 永久授权码
     */
    private String permanent_code;
}
