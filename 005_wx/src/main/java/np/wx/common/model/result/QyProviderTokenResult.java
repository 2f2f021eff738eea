/*
 * Holds a provider access token and its lifetime, on top of the CommonResult fields.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取提供商TOKEN信息返回类
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyProviderTokenResult extends CommonResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String provider_access_token;

    /**
     * This is an Integer, unlike the int in QyPreAuthResult, so a missing value stays null.
     */
    private Integer expires_in;

}
