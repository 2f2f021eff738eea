/*
 * Request body for updating an OAuth2 user's basic profile. Bean Validation constraints are
 * checked only on fields that are set, so a partial update can leave any field null. Chained
 * Lombok setters let callers build it fluently.
 */
package np.module.base.controller.admin.oauth2.vo.user;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;

@Schema(description = "管理后台 - OAuth2 更新用户基本信息 Request VO")
@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class OAuth2UserUpdateReqVO {
    @Schema(description = "用户昵称", requiredMode = Schema.RequiredMode.REQUIRED, example = " ")
    @Size(max = 30, message = "用户昵称长度不能超过 30 个字符")
    private String nickname;

    @Schema(description = "用户邮箱", example = "user@mail.example")
    @Email(message = "邮箱格式不正确")
    @Size(max = 50, message = "邮箱长度不能超过 50 个字符")
    private String email;

    /**
     * Min and max are both 11, so a non-null mobile number must be exactly 11 characters long.
     */
    @Schema(description = "手机号码", example = "13900001111")
    @Length(min = 11, max = 11, message = "手机号长度必须 11 位")
    private String mobile;

    /**
     * No constraint here, so any integer, or null, is accepted.
     */
    @Schema(description = "用户性别，参见 SexEnum 枚举类", example = "1")
    private Integer sex;
}
