/*
 * Declares membership queries and updates on top of MyBatis-Plus IService<TeamMembersDO>, so
 * generic CRUD is inherited. On top of that it adds lookups by team, hospital or user, removal by
 * row id, by users within a team or by whole team, leader-flag handling, and grouping of users to
 * their membership rows or to TeamDO objects.
 */
package np.module.base.service.team;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;

public interface TeamMembersService extends IService<TeamMembersDO> {
    List<TeamMembersDO> getMembersByTeamId(String teamId);

    List<TeamMembersDO> getMembersByHospId(String hospitalId);

    void delBatchByIds(List<String> deleteMembers);

    void delBatchByUserIdAndTeamId(List<String> delMemberIds, String teamId);

    void delBatchByTeamId(String teamId);

    List<TeamMembersDO> listByMemberId(String memberId);

    void removeTeamLeader(String userId);

    /**
     * Takes one user id and returns the ids of users who share any of that user's teams, as the
     * implementation builds it.
     */
    List<String> visibleUsers(String hospitalUserId);

    /**
     * 获取用户所属团队的Map（健康照护师id->团队成员记录列表）
     *
     * @param hospUserIds 健康照护师id
     * @return 用户所属团队的Map
     */
    Map<String, List<TeamMembersDO>> getTeamMembersMapByIds(List<String> hospUserIds);

    List<TeamMembersDO> getMembersInTeamId(List<String> teamIds);

    /**
     * 查询用户负责的团队列表
     *
     * @param userId 用户ID
     * @return 团队列表
     */
    List<TeamMembersDO> listLeadTeamByMemberId(String userId);

    /**
     * 获取用户所属的团队
     * key：团队所属用户id
     * value:用户所属团队
     * @param memberIds 健康管家用户ID
     * @return 健康管家用户ID -》所属团队列表
     */
    Map<String, List<TeamDO>> getUserTeamMap(List<String> memberIds);
}
