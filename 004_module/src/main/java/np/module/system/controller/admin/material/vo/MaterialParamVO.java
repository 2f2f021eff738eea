/*
 * Carries the filter and paging inputs for a material query as one Lombok data object, with
 * generated accessors, chainable setters that return this, equals/hashCode/toString and a builder.
 * The only constructor is package-private, so code outside this package creates instances through
 * builder().
 */
package np.module.system.controller.admin.material.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.time.LocalDateTime;
import java.util.List;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Accessors(chain = true)
@Data
public class MaterialParamVO {
    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "成员ID")
    private String userId;

    @Schema(description = "关键词")
    private String keyword;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "素材类型")
    private String materialType;

    /**
     * Boxed paging fields have no default and stay null unless set.
     */
    @Schema(description = "当前页码")
    private Integer pageNo;

    @Schema(description = "页面容量")
    private Integer pageSize;

    @Schema(description = "素材Id列表")
    private List<String> materialIdList;

    private List<String> idList;

    private List<String> teamIdList;

    private List<String> neTeamIdList;

    private String status;

    @Schema(description = "创建者")
    private List<String> creator;

    @Schema(description = "审核者")
    private String auditUserId;

    @Schema(description = "审核类型")
    private List<String> auditType;

    @Schema(description = "团队管理员的团队")
    private List<String> leaderTeamIds;

    /**
     * This field and updateTimeEnd together bound the last-update time filter.
     */
    @Schema(description = "最后更改开始时间")
    private LocalDateTime updateTimeStart;

    @Schema(description = "最后更改结束时间")
    private LocalDateTime updateTimeEnd;

    @Schema(description = "搜索的作者Id")
    private List<String> searchAuthorIdList;
}
