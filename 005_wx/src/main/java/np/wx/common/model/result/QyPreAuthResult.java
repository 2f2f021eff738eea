/*
 * Holds a pre-authorisation code and its lifetime, on top of the CommonResult fields.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取预授权码返回类
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyPreAuthResult extends CommonResult implements Serializable {
    private static final long serialVersionUID = 1L;

   private String pre_auth_code;

   /**
    * This is a primitive int, so a missing value reads as 0 rather than null.
    */
   private int expires_in;
}
