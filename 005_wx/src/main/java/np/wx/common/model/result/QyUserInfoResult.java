/*
 * Carries the identity resolved for a signed-in member (corp, user, device) plus a user_ticket
 * with its lifetime in seconds, on top of the CommonResult status fields.
 */
package np.wx.common.model.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * Lombok would derive the property name corpId from getCorpId, so the JsonProperty annotations
 * keep the capitalised keys such as CorpId when mapping.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyUserInfoResult extends CommonResult implements Serializable {
    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * CorpId 成员的企业微信corpid
     */
    @JsonProperty("CorpId")
    private String CorpId;
    /**
     * userid 成员UserID
     */
    @JsonProperty("UserId")
    private String UserId;
    /**
     * 手机设备号
     */
    @JsonProperty("DeviceId")
    private String DeviceId;
    /**
     * 成员票据
     */
    private String user_ticket;

    /**
     * user_ticket的过期时间，单位为秒
     */
    private Integer expires_in;

    /**
     * 成员的open_userid
     */
    private String open_userid;

}
