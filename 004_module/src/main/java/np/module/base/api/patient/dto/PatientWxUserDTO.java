/*
 * A WeChat user linked to a patient, holding both the local key and the WeChat Work external
 * contact id, plus name, avatar, phone, relation text and last contact time.
 */
package np.module.base.api.patient.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者关联的微信用户
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者关联的微信用户")
public class PatientWxUserDTO {

    @Schema(description = "微信用户id（patients_wx_users 主键）")
    private String wxUserId;

    @Schema(description = "企业微信外部联系人id")
    private String wechatWxUserId;

    @Schema(description = "微信用户名称")
    private String name;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "手机号")
    private String phone;

    @Schema(description = "与患者关系（中文描述）")
    private String relation;

    /**
     * Kept as text in yyyy-MM-dd HH:mm:ss rather than a date type; this fixed-width format still
     * sorts by time when compared as strings.
     */
    @Schema(description = "最近联系时间 yyyy-MM-dd HH:mm:ss")
    private String lastContact;
}
