/*
 * Error code as returned over RPC, holding the numeric code, its message and the last update time.
 * Lombok's Data generates the accessors, equals, hashCode and toString, and no field carries
 * validation.
 */
package np.module.system.api.errorcode.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "RPC 服务 - 错误码 Response DTO")
@Data
public class ErrorCodeRespDTO {

    @Schema(description = "错误码编码", requiredMode = Schema.RequiredMode.REQUIRED, example = "10000")
    private Integer code;

    @Schema(description = "错误码错误提示", requiredMode = Schema.RequiredMode.REQUIRED, example = "用户不存在")
    private String message;

    @Schema(description = "更新时间", requiredMode = Schema.RequiredMode.REQUIRED)
    private LocalDateTime updateTime;

}
