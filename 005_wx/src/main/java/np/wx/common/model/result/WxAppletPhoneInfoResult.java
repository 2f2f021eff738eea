/*
 * Response for a mini-program phone number lookup: whatever CommonResult carries, plus phone_info,
 * which gives the full number (with country code for foreign numbers), the bare number and the
 * country code separately. callSuper is true, so equality also compares the inherited fields.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 小程序获取用户手机号的返回
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class WxAppletPhoneInfoResult extends CommonResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户手机号信息
     */
    private PhoneInfo phone_info;

    @Data
    @Accessors(chain = true)
    public static class PhoneInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 用户绑定的手机号（国外手机号会有区号）
         */
        private String phoneNumber;

        /**
         * 没有区号的手机号
         */
        private String purePhoneNumber;

        /**
         * 区号
         */
        private String countryCode;
    }
}
