/*
 * Filters a paged material list by account, material and article type, team, status, keyword and
 * update-date range. Paging fields and their equality come from PageParam through callSuper =
 * true.
 */
package np.module.base.api.material.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 素材列表查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "素材列表查询 - 请求")
public class MaterialListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "素材类型")
    private String materialType;

    @Schema(description = "文章类型")
    private String articleType;

    @Schema(description = "团队id")
    private String teamId;

    /**
     * teamIdList lets one query cover several teams, alongside the single teamId.
     */
    @Schema(description = "团队id列表")
    private List<String> teamIdList;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "关键字")
    private String keyword;

    /**
     * Both range bounds stay strings; this class neither parses them nor checks that start comes
     * before end.
     */
    @Schema(description = "更新开始日期 yyyy-MM-dd")
    private String updateTimeStart;

    @Schema(description = "更新结束日期 yyyy-MM-dd")
    private String updateTimeEnd;
}
