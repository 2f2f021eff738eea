/*
 * Carries the filter and paging values for an article query: hospital, keyword, team, category,
 * status, page number and page size. Lombok supplies getters, setters that return the object for
 * chaining, and a builder.
 */
package np.module.system.controller.admin.material.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@Builder
public class ArticleParamVO {

    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "关键词")
    private String keyword;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "文章分类")
    private String type;

    @Schema(description = "页面容量")
    private Integer pageSize;

    @Schema(description = "页码")
    private Integer pageNo;

    /**
     * Teams to include, held in a separate field from teamIdList's opposite, neTeamIdList, so one
     * query can carry both lists.
     */
    @Schema(description = "团队Id列表")
    private List<String> teamIdList;

    @Schema(description = "排除团队")
    private List<String> neTeamIdList;

    @Schema(description = "状态")
    private String status;
}
