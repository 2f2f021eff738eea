/*
 * Team queries. listByParams builds its filter in Java, with a single team id taking precedence
 * over a list of team ids. selectTeamUserList and selectTeamUserDetail have no body, so MyBatis
 * binds them by method name to SQL statements in mapper XML, and @Param gives each argument the
 * name that SQL refers to. Both of those return one joined row per team member rather than one row
 * per team.
 */
package np.module.base.dal.mysql.team;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamUserDetailDO;
import np.module.system.controller.admin.team.vo.TeamParamVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 团队（工作组）Mapper
 */
@Mapper
public interface TeamMapper extends BaseMapperX<TeamDO> {

    /**
     * 按条件查询团队列表（不分页），按创建时间倒序：
     * 指定团队 id 时只查该团队，否则按团队 id 列表查
     */
    default List<TeamDO> listByParams(TeamParamVO paramVO) {
        LambdaQueryWrapperX<TeamDO> wrapper = new LambdaQueryWrapperX<TeamDO>();
        // Name uses a fuzzy match, while id, type, hospital and status use exact matches.
        wrapper.eqIfPresent(TeamDO::getId, paramVO.getTeamId())
                .likeIfPresent(TeamDO::getName, paramVO.getTeamName())
                .eqIfPresent(TeamDO::getType, paramVO.getType())
                .eqIfPresent(TeamDO::getHospId, paramVO.getHospId())
                .eqIfPresent(TeamDO::getStatus, paramVO.getStatus());
        // Same precedence as the moment library query: teamId "t1" ignores teamIdList, while a
        // null teamId with [t1, t2] returns both teams that also pass the other filters.
        if (paramVO.getTeamId() == null || paramVO.getTeamId().isEmpty()) {
            wrapper.inIfPresent(TeamDO::getId, paramVO.getTeamIdList());
        }
        // Newest teams first.
        wrapper.orderByDesc(TeamDO::getCreateTime);
        // Unpaged, so every matching team is loaded.
        return selectList(wrapper);
    }

    /**
     * 查询团队及其成员明细（team ⋈ team_members ⋈ hospital_user），每个成员一行；
     * leaderId 为该团队所有负责人的用户 id，以逗号分隔
     *
     * @param hospitalId 医院 id
     * @param keyword    关键字：匹配团队名称或成员姓名，可为空
     * @param type       团队类型，可为空
     * @param teamIds    限定的团队 id 列表，为空表示不限
     * @return 团队成员明细
     */
    List<TeamUserDetailDO> selectTeamUserList(@Param("hospitalId") String hospitalId,
                                              @Param("keyword") String keyword,
                                              @Param("type") String type,
                                              @Param("teamIds") List<String> teamIds);

    /**
     * 查询某个团队及其成员明细（team ⋈ team_members ⋈ hospital_user），每个成员一行
     *
     * @param teamId 团队 id
     * @return 团队成员明细
     */
    List<TeamUserDetailDO> selectTeamUserDetail(@Param("teamId") String teamId);

}
