/*
 * One team member as shown to clients. It holds identity, avatar, phone, position, description,
 * the contact-me QR code and configuration, the enterprise WeChat id, role flags, order, and the
 * hospital and department names.
 */
package np.module.base.api.team.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 团队成员 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "团队成员 - 响应")
public class TeamMemberRespDTO {

    @Schema(description = "主键")
    private String id;

    /**
     * id is the key of the membership row, while memberId is the user's id.
     */
    @Schema(description = "成员用户id")
    private String memberId;

    @Schema(description = "成员姓名")
    private String memberName;

    @Schema(description = "成员头像")
    private String memberAvatar;

    @Schema(description = "成员手机号")
    private String memberMobile;

    @Schema(description = "成员职位")
    private String memberPosition;

    @Schema(description = "成员简介")
    private String memberDesc;

    @Schema(description = "成员联系我二维码")
    private String memberQrCode;

    @Schema(description = "成员联系我配置id")
    private String memberConfigId;

    @Schema(description = "企业微信id")
    private String wechatId;

    /**
     * isLeader, canFriends and externalName are String flags, while isFriend is a Boolean whose
     * getter Lombok names getIsFriend.
     */
    @Schema(description = "是否组长")
    private String isLeader;

    @Schema(description = "是否可加好友")
    private String canFriends;

    @Schema(description = "是否对外展示")
    private String externalName;

    @Schema(description = "排序")
    private Integer sorted;

    @Schema(description = "是否已是好友")
    private Boolean isFriend;

    @Schema(description = "科室名称")
    private String departmentName;

    @Schema(description = "医院名称")
    private String hospitalName;
}
