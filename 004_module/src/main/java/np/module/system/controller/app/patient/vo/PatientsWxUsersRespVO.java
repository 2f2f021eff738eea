/*
 * Carries one patient customer record, either a WeChat or an enterprise WeChat contact, out to API
 * callers, with Swagger schema text on most fields; Lombok adds a builder, getters and chainable
 * setters.
 */
package np.module.system.controller.app.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.time.LocalDateTime;

import np.module.system.enums.patient.MedicalInsuranceTypeEnum;

@Schema(description = "管理后台 - 账号密码登录 Request VO")
@Builder
@Data
@Accessors(chain = true)
public class PatientsWxUsersRespVO {

    @Schema(description = "客户ID", requiredMode = Schema.RequiredMode.REQUIRED, example = "100153")
    private String id;

    @Schema(description = "名称-微信客户返回微信昵称，企微客户返回对外展示别名或实名")
    private String name;

    @Schema(description = "真实姓名")
    private String realName;

    /**
     * The sex code is held as a string, so callers compare against "1" rather than the number 1.
     */
    @Schema(description = "性别 0=未知 1=男 2=女")
    private String sex;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "类型 1=微信客户 2=企微客户")
    private String type;

    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "年龄")
    private Integer age;

    @Schema(description = "身份证号")
    private String idCard;

    @Schema(description = "医保类型")
    private MedicalInsuranceTypeEnum medicalInsuranceType;

    @Schema(description = "最近互动日期")
    private LocalDateTime lastInteractionDate;

    @Schema(description = "建档链接")
    private String archiveLink;

    /**
     * This is a boxed Boolean, so a builder that never sets it leaves it null rather than false.
     */
    @Schema(description = "是否建过档")
    private Boolean isArchive;

    /**
     * These fields carry no Schema annotation, so they get no description in the generated docs.
     */
    private String userId;

    private String userType;

    private String wxUnionId;

}
