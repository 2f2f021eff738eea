/*
 * Paged query for pre-consultations. Filters for account set, team, keyword, status and a single
 * pre-consultation id are added on top of PageParam's paging fields.
 */
package np.module.base.api.preConsultation.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 预问诊分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "预问诊分页查询 - 请求")
public class PreConsultationListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "预问诊id")
    private String consultationId;
}
