/*
 * Request body shared by user create and update, per its schema description. The password's
 * description says it is required on create, but @Size alone lets a null value through, so these
 * annotations do not enforce that rule. Username carries the strictest checks: not blank, letters
 * and digits only, and a fixed length range.
 */
package np.module.base.controller.admin.user.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Data;

@Schema(description = "管理后台 - 用户创建/修改 Request VO")
@Data
public class UserSaveReqVO {

    @Schema(description = "用户编号", example = "1024")
    private Long id;

    /**
     * All three checks apply together: "ad_min" fails the pattern because of the underscore, and
     * "abc" fails the 4-character minimum.
     */
    @Schema(description = "用户账号", requiredMode = Schema.RequiredMode.REQUIRED, example = "admin")
    @NotBlank(message = "用户账号不能为空")
    @Pattern(regexp = "^[a-zA-Z0-9]+$", message = "用户账号由 数字、字母 组成")
    @Size(min = 4, max = 30, message = "用户账号长度为 4-30 个字符")
    private String username;

    @Schema(description = "用户工号", example = "A001")
    private String userCode;

    /**
     * Only the length is validated, so a null nickname passes these annotations.
     */
    @Schema(description = "用户昵称", requiredMode = Schema.RequiredMode.REQUIRED, example = "张三")
    @Size(max = 30, message = "用户昵称长度不能超过30个字符")
    private String nickname;

    @Schema(description = "备注", example = "我是一个用户")
    private String remark;

    @Schema(description = "用户邮箱", example = "zhangsan@example.com")
    @Email(message = "邮箱格式不正确")
    @Size(max = 50, message = "邮箱长度不能超过 50 个字符")
    private String email;

    /**
     * No length limit here, unlike the 11-character cap in the profile update request.
     */
    @Schema(description = "手机号码", example = "15601691300")
    private String mobile;

    @Schema(description = "用户性别", example = "1")
    private Integer sex;

    @Schema(description = "头像地址id")
    private String avatar;

    @Schema(description = "所属医院", example = "1024")
    private String hospitalId;

    /**
     * When a password is given, it follows the same 4 to 16 character range as the profile
     * password change.
     */
    @Schema(description = "密码，创建时必填", example = "123456")
    @Size(min = 4, max = 16, message = "密码长度为 4-16 位")
    private String password;

}
