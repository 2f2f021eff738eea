/*
 * Carries plan search and paging criteria: id, keyword, status, team, hospital, customer group and
 * plan class, with list forms for team and group. With @Builder and no constructor written, Lombok
 * adds only a package-private all-args constructor, so code outside this package builds instances
 * through the builder.
 */
package np.module.system.controller.admin.plan.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Builder
@Data
@Accessors(chain = true)
public class PlanParamsVO implements Serializable {

    @Schema(description = "计划ID")
    private String id;

    @Schema(description = "名称关键词搜索")
    private String keyword;

    @Schema(description = "计划状态")
    private String status;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "医院ID")
    private String hospId;

    /**
     * Primitive int, so a builder that never sets it leaves 0 instead of null; the same holds for
     * size.
     */
    @Schema(description = "当前页")
    private int current;

    @Schema(description = "页面容量")
    private int size;

    @Schema(description = "所属团队列表")
    private List<String> teamIdList;

    @Schema(description = "客户分组")
    private String groupId;

    @Schema(description = "客户分组列表")
    private List<String> groupIdList;

    @Schema(description = "计划类别")
    private String planClass;
}
