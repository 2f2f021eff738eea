/*
 * Returns one material's core fields plus a nested cover record. The outer class has chained
 * setters, but the nested CoverInfoRespDTO has no @Accessors, so its setters return void; it can
 * instead be built in one call through its two-argument constructor.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 素材详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "素材详情 - 响应")
public class MaterialDetailRespDTO {

    @Schema(description = "素材id")
    private String id;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "链接地址")
    private String url;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "小程序appId")
    private String appId;

    @Schema(description = "封面信息")
    private CoverInfoRespDTO coverInfo;

    /**
     * 封面信息
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Schema(description = "封面信息")
    public static class CoverInfoRespDTO {

        /**
         * The generated all-args constructor takes id first and then url, following declaration
         * order.
         */
        @Schema(description = "资源id")
        private String id;

        @Schema(description = "资源地址")
        private String url;
    }
}
