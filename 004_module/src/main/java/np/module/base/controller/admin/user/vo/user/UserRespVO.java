/*
 * Outgoing view of one user for the admin console. It combines account data, profile fields, the
 * owning hospital and last-login details, and it has no password field.
 */
package np.module.base.controller.admin.user.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "管理后台 - 用户信息 Response VO")
@Data
public class UserRespVO {

    /**
     * A numeric Long id, while hospitalId and avatar are carried as strings.
     */
    @Schema(description = "用户编号", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    private Long id;

    @Schema(description = "用户账号", requiredMode = Schema.RequiredMode.REQUIRED, example = "admin")
    private String username;

    @Schema(description = "用户工号", example = "A001")
    private String userCode;

    @Schema(description = "用户昵称", requiredMode = Schema.RequiredMode.REQUIRED, example = "张三")
    private String nickname;

    @Schema(description = "备注", example = "我是一个用户")
    private String remark;

    @Schema(description = "用户邮箱", example = "zhangsan@example.com")
    private String email;

    @Schema(description = "手机号码", example = "15601691300")
    private String mobile;

    @Schema(description = "用户性别", example = "1")
    private Integer sex;

    /**
     * Holds a resource id, not an image URL, even though the field is named avatar.
     */
    @Schema(description = "头像地址id")
    private String avatar;

    /**
     * The same 1 active / 0 disabled convention used by the page filter's validFlag.
     */
    @Schema(description = "帐号状态（1正常 0停用）", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    private Integer validFlag;

    @Schema(description = "所属医院", example = "1024")
    private String hospitalId;

    /**
     * A textual IP address, not a number.
     */
    @Schema(description = "最后登录 IP", requiredMode = Schema.RequiredMode.REQUIRED, example = "192.168.1.1")
    private String loginIp;

    @Schema(description = "最后登录时间", requiredMode = Schema.RequiredMode.REQUIRED)
    private LocalDateTime loginDate;

    @Schema(description = "创建时间", requiredMode = Schema.RequiredMode.REQUIRED)
    private LocalDateTime createTime;

}
