/*
 * One row in a plan list. It carries the plan's descriptive fields, owning team, target, person
 * count, status and audit fields. Lombok generates accessors and chained setters.
 */
package np.module.base.api.plan.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 计划列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "计划列表 - 响应")
public class PlanListRespDTO {

    @Schema(description = "计划id")
    private String id;

    @Schema(description = "计划名称")
    private String name;

    @Schema(description = "计划描述")
    private String description;

    @Schema(description = "计划类型")
    private String planType;

    @Schema(description = "计划分类")
    private String planClass;

    /**
     * This flag is a String, not a Boolean, so callers compare text values.
     */
    @Schema(description = "是否执行")
    private String isExecute;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "计划对象")
    private String target;

    /**
     * The count is stored as supplied; nothing here recomputes it from the plan's actual patients.
     */
    @Schema(description = "人数")
    private Integer personNum;

    /**
     * The same hospId name carries this account-set id here and a hospital id in the patient DTOs.
     */
    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
