/*
 * Describes one WeChat user linked to a patient. It combines that user's profile fields (names,
 * sex, avatar, age, phone, last interaction) with the patient id and how the user is related to
 * that patient. Lombok provides accessors, and each setter returns the object, so setter calls can
 * be chained while the DTO is built.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.enums.hospital.RelationEnum;

/**
 * 患者关联的微信用户（含关系）
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者关联微信用户 - 响应")
public class PatientAssociationRespDTO {

    @Schema(description = "微信用户id（patients_wx_users 主键）")
    private String id;

    @Schema(description = "企业微信外部联系人id")
    private String wxUserId;

    @Schema(description = "微信昵称")
    private String name;

    @Schema(description = "真实姓名")
    private String realName;

    @Schema(description = "性别")
    private String sex;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "类型")
    private String type;

    @Schema(description = "医院id")
    private String hospId;

    /**
     * Age is an Integer wrapper, so it stays null when unknown instead of defaulting to 0.
     */
    @Schema(description = "年龄")
    private Integer age;

    @Schema(description = "最近互动时间")
    private LocalDateTime lastInteractionDate;

    @Schema(description = "患者id")
    private String patientId;

    /**
     * The enum and relationName are separate fields, and nothing here derives one from the other,
     * so whoever fills the DTO must set both or they can disagree.
     */
    @Schema(description = "与患者关系")
    private RelationEnum relation;

    @Schema(description = "与患者关系（中文描述）")
    private String relationName;

    @Schema(description = "手机号")
    private String phone;
}
