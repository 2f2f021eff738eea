/*
 * A recently contacted patient with name, avatar, relation text and the linked WeChat user id; id
 * here is the patient id, unlike PatientWxUserDTO, whose key is the WeChat user id.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 最近联系的患者
 */
@Data
@Accessors(chain = true)
@Schema(description = "最近联系患者 - 响应")
public class LastContactRespDTO {

    @Schema(description = "患者id")
    private String id;

    @Schema(description = "患者姓名")
    private String name;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "与微信用户的关系（中文描述）")
    private String relation;

    @Schema(description = "微信用户id")
    private String wxUserId;
}
