/*
 * Queries team membership rows by team ids and member user id.
 */
package np.module.base.dal.mysql.team;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.team.dto.req.TeamMemberReqDTO;
import np.module.base.dal.dataobject.team.TeamMembersDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 团队成员 Mapper
 */
@Mapper
public interface TeamMembersMapper extends BaseMapperX<TeamMembersDO> {

    /**
     * 按团队 id 列表、成员用户 id 查询团队成员，按成员排序号升序
     */
    default List<TeamMembersDO> selectTeamMembers(TeamMemberReqDTO reqDTO) {
        // Sorting ascending by the sorted column returns members in their configured display
        // order; with teamIds [a, b] and userId u, the result is u's memberships in a and b.
        return selectList(new LambdaQueryWrapperX<TeamMembersDO>()
                .inIfPresent(TeamMembersDO::getTeamId, reqDTO.getTeamIds())
                .eqIfPresent(TeamMembersDO::getUserId, reqDTO.getUserId())
                .orderByAsc(TeamMembersDO::getSorted));
    }

}
