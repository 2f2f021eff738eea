package np.wx.dal.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 获取企业 / 应用 jsapi_ticket 出参
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WxJsapiTicketDTO extends WxResultDTO {

    /**
     * jsapi_ticket
     */
    private String ticket;

    /**
     * 有效期（秒）
     */
    private Integer expiresIn;
}
