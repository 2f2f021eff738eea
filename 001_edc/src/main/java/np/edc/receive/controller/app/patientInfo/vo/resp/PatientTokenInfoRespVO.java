/*
 * Response body describing an internet-hospital patient: identity, contact and family-relation
 * fields, all strings except the Boolean self flag. Setters return the object, so a caller can
 * fill it in one chained expression.
 */
package np.edc.receive.controller.app.patientInfo.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "数据对接层 - 互联联网医院患者信息 Response VO")
@Data
@Accessors(chain = true)
public class PatientTokenInfoRespVO {

    /**
     * Example values only feed the generated API docs.
     */
    @Schema(description = "用户ID", example = "985394257922")
    private String userId;

    @Schema(description = "用户名", example = "")
    private String userName;

    @Schema(description = "性别", example = "男")
    private String gender;

    @Schema(description = "出生日期", example = "")
    private String birthday;

    @Schema(description = "身份证号", example = "")
    private String idCard;

    @Schema(description = "身份证类型", example = "身份证")
    private String idCardType;

    @Schema(description = "手机号", example = "13800000000")
    private String phone;

    @Schema(description = "关系", example = "子女")
    private String relationShip;

    /**
     * Boxed Boolean, so an unset value stays null rather than false.
     */
    @Schema(description = "是否为患者本人", example = "true")
    private Boolean self;

}
