/*
 * Username-and-password login form with optional image-captcha fields.
 */
package np.module.system.controller.admin.auth.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 账号密码登录 Request VO")
@Data
@Accessors(chain = true)
public class AuthLoginReqVO {

    /**
     * Three checks apply: non-empty, 4 to 16 characters, and ASCII letters and digits only. admin
     * passes, adm fails the length check and ad_min fails the pattern.
     */
    @Schema(description = "账号", requiredMode = Schema.RequiredMode.REQUIRED, example = "admin")
    @NotEmpty(message = "登录账号不能为空")
    @Size(min = 4, max = 16, message = "账号长度为 4-16 位")
    @Pattern(regexp = "^[A-Za-z0-9]+$", message = "账号格式为数字以及字母")
    private String username;

    /**
     * Same length range as the username but no character rule, so symbols are allowed.
     */
    @Schema(description = "密码", requiredMode = Schema.RequiredMode.REQUIRED, example = "123456")
    @NotEmpty(message = "密码不能为空")
    @Size(min = 4, max = 16, message = "密码长度为 4-16 位")
    private String password;

    /**
     * verKey and verCode carry no constraints, so the form passes validation without a captcha.
     */
    @Schema(description = "图片验证码的 key（/system/root/picVerCode 返回的 verKey）")
    private String verKey;

    @Schema(description = "图片验证码")
    private String verCode;

}
