/*
 * One patient bound to the external account, with identity, contact and relationship data.
 */
package np.edc.receive.api.caringInfo.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring - 账号下绑定的就诊人（字段名与 Caring /user/patient/all 接口返回一致）
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring - 就诊人")
public class CaringPatientVO {

    @Schema(description = "就诊人 ID")
    private String id;

    @Schema(description = "姓名")
    private String name;

    @Schema(description = "性别")
    private String gender;

    @Schema(description = "年龄")
    private Integer age;

    @Schema(description = "出生日期")
    private String birthday;

    /**
     * Snake_case is kept so the JSON key id_card maps without a naming annotation; Lombok
     * generates getId_card for it.
     */
    @Schema(description = "身份证号")
    private String id_card;

    @Schema(description = "手机号")
    private String mobile;

    @Schema(description = "与账号本人的关系")
    private String relation;
}
