/*
 * Carries one member of a group chat together with the patients linked to that member. Type, role,
 * join scene and status are string codes whose meanings are listed in each field's schema.
 */
package np.module.base.api.chat.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群成员（含成员关联的患者）
 */
@Data
@Accessors(chain = true)
@Schema(description = "群成员")
public class ChatMemberDTO {

    @Schema(description = "群id")
    private String chatId;

    @Schema(description = "群成员id")
    private String userId;

    @Schema(description = "群成员企业微信id")
    private String wechatId;

    @Schema(description = "群成员名")
    private String name;

    @Schema(description = "群成员类型 1=企业成员 2=外部联系人")
    private String userType;

    @Schema(description = "群成员角色")
    private String userRole;

    @Schema(description = "入群方式，1=由群成员邀请入群（直接邀请入群）2=由群成员邀请入群（通过邀请链接入群）3=通过扫描群二维码入群")
    private String joinScene;

    /**
     * The pattern keeps only hours and minutes, so a join at 09:05:42 is written as 09:05 and the
     * seconds are lost in a round trip; leaveTime uses the same pattern.
     */
    @Schema(description = "入群时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private Date joinTime;

    @Schema(description = "退群时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private Date leaveTime;

    @Schema(description = "群成员状态 1=正常 2=离开 3=禁用 4=未加入")
    private String status;

    /**
     * The two patient fields are parallel comma-separated strings. With ids p1,p2 and names A,B,
     * p1 pairs with A and p2 with B, so editing one string without the other breaks the pairing.
     */
    @Schema(description = "关联患者id，逗号分隔")
    private String patientIds;

    @Schema(description = "关联患者姓名，逗号分隔，与 patientIds 一一对应")
    private String patientNames;
}
