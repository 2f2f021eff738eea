/*
 * One home-page entry, either a carousel image or a recommended item. The class also serves as the
 * save body, where a null id leads to creation. The image is held both as a resource id and as a
 * resolved address.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 首页配置（轮播图、推荐商品），也用作新增/修改的请求体
 */
@Data
@Accessors(chain = true)
@Schema(description = "首页配置 - 响应")
public class HomeSettingRespDTO {

    @Schema(description = "配置id，为空时新增")
    private String id;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "类型 1=轮播图 2=推荐商品")
    private String type;

    @Schema(description = "跳转链接")
    private String jumpLink;

    @Schema(description = "图片地址")
    private String imgUrl;

    @Schema(description = "图片资源id")
    private String imgId;

    /**
     * Order only matters among enabled entries, so a disabled entry's sort value implies no
     * position.
     */
    @Schema(description = "排序号（启用时有效）")
    private Integer sort;

    @Schema(description = "状态 0=禁用 1=启用")
    private String status;

    /**
     * A Long, reported with each entry, giving how many entries of its type are enabled.
     */
    @Schema(description = "同类型已启用的数量")
    private Long enabledCount;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
