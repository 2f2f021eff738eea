/*
 * Body for editing a customer's remark. external_userid keeps its underscore, so Lombok generates
 * getExternal_userid and Jackson binds the JSON property external_userid.
 */
package np.module.system.api.wx.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 修改客户备注信息 - 请求（字段名与企业微信接口一致）
 */
@Data
@Accessors(chain = true)
@Schema(description = "修改客户备注信息 - 请求")
public class CustomerRemarkReqDTO {

    @Schema(description = "企业成员的 userid")
    private String userid;

    @Schema(description = "外部联系人的 external_userid")
    private String external_userid;

    @Schema(description = "备注名")
    private String remark;

}
