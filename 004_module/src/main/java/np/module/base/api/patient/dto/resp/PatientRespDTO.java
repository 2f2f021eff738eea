/*
 * Carries a patient's full profile for API responses. Scalar archive fields sit beside tag data
 * held in two forms: joined id strings and lists of TagLibRecordDTO split into basic and business
 * tags. It also carries the WeChat users and group chats linked to the patient. Lombok generates
 * accessors and chained setters. The list fields are not initialised, so they are null until set.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.patient.dto.PatientChatLibDTO;
import np.module.base.api.patient.dto.PatientWxUserDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.enums.hospital.RelationEnum;

/**
 * 患者信息（档案 + 标签 + 关联微信用户、群聊）
 */
@Data
@Accessors(chain = true)
@Schema(description = "患者信息 - 响应")
public class PatientRespDTO {

    @Schema(description = "患者id")
    private String id;

    @Schema(description = "建档的微信用户id")
    private String wxUserId;

    @Schema(description = "患者姓名")
    private String name;

    @Schema(description = "简介")
    private String profile;

    /**
     * The relation is measured against the WeChat user in wxUserId, not against the user reading
     * the response.
     */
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
     * Callers find unarchived patients by comparing this string to NO_ARCHIVED, so the value must
     * match exactly.
     */
    @Schema(description = "建档类型，NO_ARCHIVED 表示未建档")
    private String archiveType;

    @Schema(description = "建档时间")
    private LocalDateTime archiveTime;

    /**
     * This is a java.util.Date, unlike the LocalDateTime timestamps on this class.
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
     * Tag ids, codes and record ids are kept as single strings alongside the tag lists below;
     * nothing in this class keeps the two forms in step.
     */
    @Schema(description = "标签id")
    private String tagIds;

    @Schema(description = "标签编码")
    private String tagIdsCode;

    @Schema(description = "标签记录id")
    private String tagLibRecordIds;

    @Schema(description = "病例id")
    private String caseId;

    /**
     * A null list and an empty list are different values here, so readers should check for both.
     */
    @Schema(description = "基础档案标签")
    private List<TagLibRecordDTO> tagLibRecordDTOS;

    @Schema(description = "业务档案标签")
    private List<TagLibRecordDTO> bizTagLibRecordDTOS;

    @Schema(description = "关联的微信用户")
    private List<PatientWxUserDTO> wxUserDTOS;

    @Schema(description = "所在群聊")
    private List<PatientChatLibDTO> chatLibDTOS;
}
