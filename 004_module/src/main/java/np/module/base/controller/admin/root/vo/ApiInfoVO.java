/*
 * Describes one third-party API entry: client ID, authorization type, base URL and name.
 * SystemRootInfoRespVO returns a list of these to the client.
 */
package np.module.base.controller.admin.root.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "API接口信息 VO")
@Data
@Accessors(chain = true)
public class ApiInfoVO {
    @Schema(description = "接口客户端ID")
    private String appId;
    @Schema(description = "接口授权类型")
    private String apiType;
    @Schema(description = "接口基础URL")
    private String apiBaseUrl;
    @Schema(description = "接口名称")
    private String apiName;
}
