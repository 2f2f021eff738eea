/*
 * Response of the unauthenticated root-info endpoint. It carries the system code, key-value
 * initial settings and third-party API entries, built by RootService and returned unchanged by
 * RootController.
 */
package np.module.base.controller.admin.root.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "系统初始配置信息 Response VO")
@Data
@Accessors(chain = true)
public class SystemRootInfoRespVO {

    @Schema(description = "系统标识")
    private String systemCode;

    @Schema(description = "系统初始化配置，key-value")
    private Map<String, String> sysConfigs;

    @Schema(description = "第三方接口配置列表")
    private List<ApiInfoVO> apiInfos;
}
