/*
 * Request for creating or updating a WeCom "contact me" entry. Field names are kept in snake_case
 * so the property names match the WeCom keys, and equals and toString include the WxBaseDTO
 * fields.
 */
package np.wx.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.dal.dto.WxBaseDTO;

/**
 * 配置 / 更新客户联系「联系我」方式 入参（字段名与企业微信接口一致）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "联系我方式请求")
public class WeAddWayReqDTO extends WxBaseDTO {

    /**
     * Lombok derives accessors from these names, such as getConfig_id and getSkip_verify, so
     * renaming a field changes both its accessors and its property name.
     */
    @Schema(description = "联系方式的配置id，更新时必填")
    private String config_id;

    @Schema(description = "联系方式类型：1-单人，2-多人")
    private Integer type;

    @Schema(description = "场景：1-在小程序中联系，2-通过二维码联系")
    private Integer scene;

    @Schema(description = "小程序中联系按钮的样式")
    private Integer style;

    @Schema(description = "联系方式的备注信息")
    private String remark;

    @Schema(description = "外部客户添加时是否无需验证")
    private Boolean skip_verify;

    @Schema(description = "企业自定义的 state 参数，回调时原样带回")
    private String state;

    @Schema(description = "使用该联系方式的用户 userID 列表")
    private List<String> user;

    @Schema(description = "是否开启同一外部企业客户只能添加同一个员工")
    private Boolean is_exclusive;
}
