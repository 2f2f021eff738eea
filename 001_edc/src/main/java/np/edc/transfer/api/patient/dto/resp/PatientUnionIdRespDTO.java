/*
 * Carries one patient registered under a WeChat contact's union id, with identity, contact and
 * relationship details. The birthday stays a string, so no date parsing happens here.
 */
package np.edc.transfer.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微信联系人（union_id）名下的就诊人信息（互联网医院）
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 微信联系人就诊人 Response DTO")
public class PatientUnionIdRespDTO {

    @Schema(description = "姓名")
    private String name;

    @Schema(description = "身份证号")
    private String idCard;

    @Schema(description = "出生日期")
    private String birthday;

    /**
     * Holds the gender already converted to its text form, not the raw numeric code.
     */
    @Schema(description = "性别：接口返回 0=女 1=男，转换后为 男 / 女")
    private String gender;

    @Schema(description = "手机号")
    private String phone;

    @Schema(description = "证件类型")
    private String cardType;

    @Schema(description = "与微信联系人的关系")
    private String relationship;
}
