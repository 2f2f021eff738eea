/*
 * Carries the fields an admin sends to create or change an error code, with Lombok generating the
 * accessors, setters returning the object so calls can be chained, and Bean Validation checking
 * the three required fields.
 */
package np.module.system.controller.admin.errorcode.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 错误码创建/修改 Request VO")
@Data
@Accessors(chain = true)
public class ErrorCodeSaveReqVO {

    /**
     * No constraint is placed on id, so a request may leave it null.
     */
    @Schema(description = "错误码编号", example = "1024")
    private Long id;

    @Schema(description = "应用名", requiredMode = Schema.RequiredMode.REQUIRED, example = "dashboard")
    @NotNull(message = "应用名不能为空")
    private String applicationName;

    @Schema(description = "错误码编码", requiredMode = Schema.RequiredMode.REQUIRED, example = "1234")
    @NotNull(message = "错误码编码不能为空")
    private Integer code;

    @Schema(description = "错误码错误提示", requiredMode = Schema.RequiredMode.REQUIRED, example = "帅气")
    @NotNull(message = "错误码错误提示不能为空")
    private String message;

    @Schema(description = "备注", example = "哈哈哈")
    private String memo;

}
