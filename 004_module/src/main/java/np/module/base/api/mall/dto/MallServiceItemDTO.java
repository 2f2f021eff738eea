/*
 * Carries one service item of an order: project name, icon and type, usage counts, and the list of
 * service records delivered under it. Each record is a nested ItemDetailDTO that uses the same
 * chained Lombok setters.
 */
package np.module.base.api.mall.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 订单的服务项目（次数 + 服务记录）
 */
@Data
@Accessors(chain = true)
@Schema(description = "订单服务项目")
public class MallServiceItemDTO {

    @Schema(description = "项目名称")
    private String projectName;

    @Schema(description = "项目图标")
    private String projectIconUrl;

    @Schema(description = "项目类型")
    private String type;

    /**
     * The text 1 marks unlimited use, and remainCount is then empty; check this flag before
     * reading remainCount instead of treating null as zero.
     */
    @Schema(description = "是否不限次数 1=不限")
    private String unlimited;

    @Schema(description = "总次数")
    private Integer totalCount;

    @Schema(description = "已使用次数")
    private Integer usedCount;

    @Schema(description = "剩余次数（不限次数时为空）")
    private Integer remainCount;

    /**
     * Each entry describes one service delivered under this item.
     */
    @Schema(description = "服务记录")
    private List<ItemDetailDTO> serviceDetail;

    /**
     * 一次服务记录
     */
    @Data
    @Accessors(chain = true)
    @Schema(description = "服务记录")
    public static class ItemDetailDTO {

        @Schema(description = "状态")
        private String status;

        @Schema(description = "发送时间")
        private LocalDateTime sendTime;

        @Schema(description = "发送内容")
        private String sendContent;

        /**
         * Image addresses in list order; sendContent is the text sent with them.
         */
        @Schema(description = "发送图片地址")
        private List<String> sendImages;

        @Schema(description = "医生名称")
        private String doctorName;

        @Schema(description = "就诊时间")
        private LocalDateTime visitTime;

        @Schema(description = "就诊科室")
        private String visitDept;
    }
}
