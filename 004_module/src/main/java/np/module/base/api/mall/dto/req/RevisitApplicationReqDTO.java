/*
 * Paged filter for revisit applications by status, doctor, package, applicant, source and an
 * application-time window. Paging and equality are inherited from PageParam.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 复诊申请分页查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "复诊申请分页查询 - 请求")
public class RevisitApplicationReqDTO extends PageParam {

    @Schema(description = "申请状态 1=待审核 2=待复诊 3=驳回 4=已过期")
    private String status;

    @Schema(description = "主治医生id")
    private String doctorId;

    @Schema(description = "服务包id")
    private String packageId;

    @Schema(description = "申请人id")
    private String applyUserId;

    @Schema(description = "申请来源")
    private String applySource;

    /**
     * Both window bounds are zone-less LocalDateTime values, and either may be null. This class
     * does not check that the start comes before the end.
     */
    @Schema(description = "申请时间起")
    private LocalDateTime applyStartTime;

    @Schema(description = "申请时间止")
    private LocalDateTime applyEndTime;
}
