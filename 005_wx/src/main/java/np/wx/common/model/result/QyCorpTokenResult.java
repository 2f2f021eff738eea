/*
 * Corporate access token response, adding the token and its timeout to the inherited error fields,
 * which equality also compares.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * token逻辑实体
 *
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class QyCorpTokenResult extends CommonResult implements Serializable {
    /**
     * expires_in is a boxed Integer and stays null when unset, so check it before unboxing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 授权方（企业）access_token
     */
    private String access_token;

    /**
     * 授权方（企业）access_token超时时间
     */
    private Integer expires_in;
}
