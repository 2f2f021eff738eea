package np.wx.dal.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 企业微信 应用 基础属性
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WxAgentDTO extends WxBaseDTO {

    /**
     * 应用名称
     */
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 应用的可信域名
     */
    private String redirect_domain;

    /**
     * 是否上报用户地理位置标志
     */
    private Integer report_location_flag;

    /**
     * 是否上报用户进入应用事件
     */
    private Integer isreportenter;

    /**
     * 应用主页网址
     */
    private String home_url;

    /**
     * 应用logo的媒体ID
     */
    private String logo_mediaid;

}
