/*
 * Common request parameters naming the corp and agent an outgoing call acts for; request DTOs
 * extend this class to inherit both fields.
 */
package np.wx.dal.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 企业微信请求的公共参数：调用哪个企业（corpid）、哪个应用（agentid）的接口
 */
@Data
@Accessors(chain = true)
public class WxBaseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 企业ID
     */
    private String corpid;

    /**
     * 应用ID
     */
    private String agentid;
}
