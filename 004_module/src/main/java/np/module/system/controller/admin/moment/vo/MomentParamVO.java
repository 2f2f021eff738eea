/*
 * Holds the paging fields inherited from PageParam plus optional filters for querying moments:
 * team, status, keyword, forward flag, a list of team ids and a query type. Instances are built
 * with the builder, then adjusted with chained setters.
 */
package np.module.system.controller.admin.moment.vo;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import np.framework.common.pojo.PageParam;

/**
 * The all-args constructor is package-private, so code outside this package creates instances
 * through builder().
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class MomentParamVO extends PageParam {

    /**
     * 组织架构id
     */
    private String teamId;

    /**
     * 任务状态
     */
    private String status;

    /**
     * 关键字搜索
     */
    private String keyword;

    /**
     * 是否转发
     */
    private String isForward;

    /**
     * 查询多个组织架构id
     */
    private List<String> teamIdList;

    /**
     * 查询类型
     */
    private String queryType;

    public MomentParamVO setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public MomentParamVO setStatus(String status) {
        this.status = status;
        return this;
    }

    public MomentParamVO setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public MomentParamVO setIsForward(String isForward) {
        this.isForward = isForward;
        return this;
    }

    /**
     * The list reference is stored as passed, so later changes by the caller show through.
     */
    public MomentParamVO setTeamIdList(List<String> teamIdList) {
        this.teamIdList = teamIdList;
        return this;
    }

    public MomentParamVO setQueryType(String queryType) {
        this.queryType = queryType;
        return this;
    }
}
