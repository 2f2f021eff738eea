/*
 * Holds the reply about who scanned a QR code: a user type plus nested UserInfo and CorpInfo
 * objects. Lombok adds chained setters, and equality that includes the CommonResult fields.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 企业微信获取扫码人信息返回类
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyQrUserInfoResult extends CommonResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer usertype;

    /**
     * Nested object whose fields are all strings; it is null until set.
     */
    private UserInfo user_info;

    private CorpInfo corp_info;


    /**
     * Basic member identity returned for the scanner.
     */
    @Data
    @Accessors(chain = true)
    public static class UserInfo {
        //成员UserID，若需要获得用户详情信息，可调用通讯录接口：读取成员
        private String userid;
        //非企业成员的标识，对当前自建应用不可返回
        private String open_userid;
        //成员名字
        private String name;
        //头像url。 注：如果要获取小图将url最后的”/0”改成”/100”即可。
        private String avatar;
    }

    /**
     * Wraps the corpid of the scanner's enterprise in its own object.
     */
    @Data
    @Accessors(chain = true)
    public static class CorpInfo {
        //扫码人所在企业的corpid
        private String corpid;

    }


}
