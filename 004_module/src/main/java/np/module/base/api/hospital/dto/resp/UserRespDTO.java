/*
 * Carries one hospital staff member: keys, profile and contact details, hospital, mini-program
 * settings and role category.
 */
package np.module.base.api.hospital.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 医院成员信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "医院成员信息 - 响应")
public class UserRespDTO {

    /**
     * Three ids coexist: id is this record's key, wechatId is the WeChat Work user id, and userId
     * is a numeric Long for the system account, so each lookup must use the matching one.
     */
    @Schema(description = "主键")
    private String id;

    @Schema(description = "企业微信用户ID")
    private String wechatId;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "部门")
    private String department;

    @Schema(description = "头像")
    private String avatar;

    @Schema(description = "别名")
    private String alias;

    @Schema(description = "性别")
    private String gender;

    @Schema(description = "手机号")
    private String mobile;

    @Schema(description = "职务")
    private String position;

    @Schema(description = "外部名称")
    private String externalName;

    /**
     * A string flag rather than a Boolean, so its values are the producer's codes.
     */
    @Schema(description = "可以添加好友")
    private String canFriends;

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "描述")
    private String userDesc;

    /**
     * wxStatus is an Integer code and status is a string code; they are separate states and cannot
     * be swapped.
     */
    @Schema(description = "微信状态")
    private Integer wxStatus;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "头像资源ID")
    private String avatarId;

    @Schema(description = "系统用户ID")
    private Long userId;

    @Schema(description = "小程序配置ID")
    private String mpConfigId;

    @Schema(description = "小程序二维码")
    private String mpQrCode;

    @Schema(description = "医院名称")
    private String hospitalName;

    @Schema(description = "权限身份（角色类别）")
    private String authIdentity;
}
