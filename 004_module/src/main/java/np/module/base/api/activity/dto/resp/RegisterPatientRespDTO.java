/*
 * Carries one patient who may sign up for an activity. It combines the patient's profile and
 * archive fields with a flag telling whether the patient has already registered.
 */
package np.module.base.api.activity.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.enums.hospital.RelationEnum;

/**
 * 活动可报名的患者
 */
@Data
@Accessors(chain = true)
@Schema(description = "活动报名患者 - 响应")
public class RegisterPatientRespDTO {

    @Schema(description = "患者id")
    private String id;

    @Schema(description = "建档的微信用户id")
    private String wxUserId;

    @Schema(description = "患者姓名")
    private String name;

    @Schema(description = "简介")
    private String profile;

    @Schema(description = "与建档微信用户的关系")
    private RelationEnum relation;

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "头像资源id")
    private String avatarId;

    @Schema(description = "手机号")
    private String phone;

    @Schema(description = "场景id")
    private String sceneId;

    /**
     * Compare with the text NO_ARCHIVED to find patients with no archive.
     */
    @Schema(description = "建档类型，NO_ARCHIVED 表示未建档")
    private String archiveType;

    @Schema(description = "建档时间")
    private LocalDateTime archiveTime;

    /**
     * Uses java.util.Date while the other times use LocalDateTime. It therefore carries an instant
     * while they carry zone-less local times, and converters must treat the two kinds differently.
     */
    @Schema(description = "最近联系时间")
    private Date lastContact;

    @Schema(description = "性别")
    private String sex;

    @Schema(description = "年龄")
    private Integer age;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    /**
     * The initializer runs for every new instance, so a patient built without a registration check
     * reads as false rather than null. Lombok names the getter getIsRegistered.
     */
    @Schema(description = "是否已报名")
    private Boolean isRegistered = false;
}
