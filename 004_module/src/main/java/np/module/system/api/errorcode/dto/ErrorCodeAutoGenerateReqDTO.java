/*
 * Request body for auto-generating an error code, carrying the application name, numeric code and
 * message. Bean Validation rejects a blank name or message and a null code. Chained setters allow
 * fluent building.
 */
package np.module.system.api.errorcode.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "RPC 服务 - 错误码自动生成 Request DTO")
@Data
@Accessors(chain = true)
public class ErrorCodeAutoGenerateReqDTO {

    @Schema(description = "应用名", requiredMode = Schema.RequiredMode.REQUIRED, example = "system-server")
    @NotBlank(message = "应用名不能为空")
    private String applicationName;

    /**
     * Integer rather than int, so a missing code stays null and the NotNull check can report it
     * instead of defaulting to zero.
     */
    @Schema(description = "错误码编码", requiredMode = Schema.RequiredMode.REQUIRED, example = "10000")
    @NotNull(message = "错误码编码不能为空")
    private Integer code;

    @Schema(description = "错误码错误提示", requiredMode = Schema.RequiredMode.REQUIRED, example = "用户不存在")
    @NotBlank(message = "错误码错误提示不能为空")
    private String message;

}
