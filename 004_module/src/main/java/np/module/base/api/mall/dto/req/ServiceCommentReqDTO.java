/*
 * Paged filter for service comments by package, category, service person, score, status, a
 * comment-time range and a free keyword.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 服务评价分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "服务评价分页查询 - 请求")
public class ServiceCommentReqDTO extends PageParam {

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "服务分类id")
    private String categoryId;

    @Schema(description = "服务人员id")
    private String userId;

    /**
     * The score is a BigDecimal, so match it with compareTo, since 5 and 5.0 differ under equals.
     */
    @Schema(description = "评分")
    private BigDecimal score;

    @Schema(description = "评价状态 1=待审核 2=展示")
    private String status;

    /**
     * Both range bounds are unparsed strings, so a value that does not follow the described
     * pattern passes through this class unchanged.
     */
    @Schema(description = "评价开始时间 yyyy-MM-dd HH:mm:ss")
    private String commentStartTime;

    @Schema(description = "评价结束时间 yyyy-MM-dd HH:mm:ss")
    private String commentEndTime;

    @Schema(description = "检索关键字")
    private String keyword;
}
