/*
 * Request body for a user editing their own profile. Every field is optional, and the Bean
 * Validation constraints treat a null value as valid, so they check only the values that are sent.
 */
package np.module.base.controller.admin.user.vo.profile;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.Size;

import lombok.Data;

@Schema(description = "管理后台 - 用户个人信息更新 Request VO")
@Data
public class UserProfileUpdateReqVO {

    @Schema(description = "用户昵称", example = "张三")
    @Size(max = 30, message = "用户昵称长度不能超过 30 个字符")
    private String nickname;

    @Schema(description = "用户邮箱", example = "zhangsan@example.com")
    @Email(message = "邮箱格式不正确")
    @Size(max = 50, message = "邮箱长度不能超过 50 个字符")
    private String email;

    /**
     * Only the length is limited, to 11 characters; digits and number format are not checked here.
     */
    @Schema(description = "手机号码", example = "15601691300")
    @Size(max = 11, message = "手机号码长度不能超过 11 个字符")
    private String mobile;

    @Schema(description = "用户性别", example = "1")
    private Integer sex;

    @Schema(description = "头像地址id")
    private String avatar;

}
