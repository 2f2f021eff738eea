/*
 * Paged filter for the materials that an order's plan has sent, with paging and equality inherited
 * from PageParam.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 订单计划发送过的素材分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "订单发送素材分页查询 - 请求")
public class QueryMaterialReqDTO extends PageParam {

    @Schema(description = "订单id")
    private String orderId;

    /**
     * This is compared as text, such as "QUESTIONNAIRE". The quesType field only applies when this
     * field holds the questionnaire value.
     */
    @Schema(description = "素材类型 QUESTIONNAIRE / COURSE_PACKET / 其他")
    private String materialType;

    @Schema(description = "问卷类型（素材类型为问卷时）")
    private String quesType;
}
