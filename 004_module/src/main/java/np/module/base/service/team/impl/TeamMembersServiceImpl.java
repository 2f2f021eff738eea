/*
 * Implements the team-membership service on MyBatis-Plus ServiceImpl over TeamMembersMapper. Each
 * method builds a lambda query or update wrapper on the member table's team, hospital, user,
 * leader or valid-flag columns, and inherited list, update or updateBatchById runs it. The three
 * removal methods issue updates setting valid flag to 0 rather than deletes. visibleUsers and
 * getUserTeamMap call the injected TeamService to turn team ids into TeamDO records. The leader
 * flag is stored as the string "1" or "0".
 */
package np.module.base.service.team.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.team.TeamMembersMapper;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;

import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

@Service
@Validated
public class TeamMembersServiceImpl extends ServiceImpl<TeamMembersMapper, TeamMembersDO> implements TeamMembersService {

    @Resource
    private TeamService teamService;

    @Override
    public List<TeamMembersDO> getMembersByTeamId(String teamId) {
        QueryWrapper<TeamMembersDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(TeamMembersDO::getTeamId,teamId);
        return this.list(wrapper);
    }

    @Override
    public List<TeamMembersDO> getMembersByHospId(String hospitalId) {
        QueryWrapper<TeamMembersDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(TeamMembersDO::getHospId,hospitalId);
        return this.list(wrapper);
    }



    @Override
    public void delBatchByUserIdAndTeamId(List<String> delMemberIds, String teamId) {
      // Marks only the listed users' rows in this one team invalid; rows for the same users in
      // other teams keep their valid flag.
      this.update(new UpdateWrapper<TeamMembersDO>()
                      .lambda().eq(TeamMembersDO::getTeamId,teamId)
                      .in(TeamMembersDO::getUserId,delMemberIds)
                      .set(TeamMembersDO::getValidFlag,0));
    }

    @Override
    public void delBatchByTeamId(String teamId) {
        // Marks every membership row of the team invalid in a single update, leaving the rows in
        // place.
        this.update(new UpdateWrapper<TeamMembersDO>()
                .lambda().eq(TeamMembersDO::getTeamId,teamId)
                .set(TeamMembersDO::getValidFlag,0));
    }

    @Override
    public List<TeamMembersDO> listByMemberId(String memberId) {
        return this.list(new QueryWrapper<TeamMembersDO>()
                .lambda().eq(TeamMembersDO::getUserId,memberId));
    }

    /**
     * Clears the leader flag on all of the user's memberships across every team, not just one.
     */
    @Override
    public void removeTeamLeader(String userId) {

        // 1. 查询是否已存在负责的团队
        List<TeamMembersDO> belongTeams = this.list(new QueryWrapper<TeamMembersDO>()
                .lambda().eq(TeamMembersDO::getUserId,userId)
                .eq(TeamMembersDO::getIsLeader,"1"));
        // No leader rows means nothing to update, so it returns before building an empty batch.
        if (belongTeams.size() <= 0){
            return;
        }
        // 取消负责人身份
        this.updateBatchById(belongTeams.stream()
                .map(tmdo -> {
                    // The fetched entities are changed in place and written back by primary key,
                    // so only the rows matched above change; "0" pairs with the "1" used in the
                    // query.
                    tmdo.setIsLeader("0");
                    return tmdo;
                }).toList()
        );
    }

    /**
     * 查询用户可查看的用户：用户所属各团队下的所有成员
     * @param userId 用户id
     * @return 所有可查看的用户id
     */
    @Override
    public List<String> visibleUsers(String userId) {
        // 1.查找用户所属的团队成员记录
        LambdaQueryWrapper<TeamMembersDO> wrapper = new QueryWrapper<TeamMembersDO>()
                .lambda().eq(TeamMembersDO::getUserId,userId);

        // 2.若不属于任何团队，则直接返回空
        if (this.list(wrapper).size() > 0){
            // Collects the team id of each membership row, e.g. a user in teams A and B gives [A,
            // B].
            List<String> teamIds = this.list(wrapper).stream()
                    .map(tmdo -> tmdo.getTeamId()).toList();
            // 3. 根据团队，找到用户下的所有团队id
            List<TeamDO> teams = teamService.listByTeamIds(teamIds);

            // Keeps only ids of teams that TeamService actually returns; if none come back, the
            // else branch returns an empty list.
            List<String> teamIdList = teams.stream().map(tdo -> tdo.getId()).toList();
            if (teamIdList.size() > 0){
                // 4. 根据团队id集合，查找所有的团队成员
                List<String> members = this.list(new QueryWrapper<TeamMembersDO>().lambda()
                        .in(TeamMembersDO::getTeamId, teamIdList)
                ).stream().map(tmdo -> tmdo.getUserId()).collect(Collectors.toSet()).stream().toList();
                // Passing through Collectors.toSet removes duplicates, so a user sharing teams A
                // and B with the caller appears once, and list order is unspecified.
                return members;
            } else {
               return new ArrayList<>();
            }
        }
        // Reached when the user has no membership rows at all; like the other empty branch it
        // returns a new mutable ArrayList.
        return new ArrayList<>();
    }

    @Override
    public Map<String, List<TeamMembersDO>> getTeamMembersMapByIds(List<String> hospUserIds) {
        Map<String, List<TeamMembersDO>> teamMembersMap = new HashMap<>();
        // Null or empty input returns an empty mutable HashMap without querying.
        if (hospUserIds == null || hospUserIds.size() <= 0){
            return teamMembersMap;
        } else {
            List<TeamMembersDO> members = this.list(new QueryWrapper<TeamMembersDO>()
                    .lambda().in(TeamMembersDO::getUserId, hospUserIds));
            if (members != null && members.size() > 0){
                members.forEach(tmdo -> {
                    // Groups rows by user id; users without rows get no key, e.g. ids [u1, u2]
                    // where only u1 has two rows gives {u1: [row, row]}.
                    if (!teamMembersMap.containsKey(tmdo.getUserId())){
                        teamMembersMap.put(tmdo.getUserId(),new ArrayList<>());

                    }
                    teamMembersMap.get(tmdo.getUserId()).add(tmdo);
                });
            }
            return teamMembersMap;
        }
    }

    @Override
    public List<TeamMembersDO> getMembersInTeamId(List<String> teamIds) {
        // Guard skips the query for null or empty input and returns a new empty list.
        if (teamIds == null || teamIds.size() == 0){
            return new ArrayList<>();
        }
        QueryWrapper<TeamMembersDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().in(TeamMembersDO::getTeamId,teamIds);
        return this.list(wrapper);
    }

    @Override
    public List<TeamMembersDO> listLeadTeamByMemberId(String userId) {
        // Returns the membership rows whose leader flag is "1", not TeamDO objects;
        // removeTeamLeader uses the same filter.
        return this.list(new QueryWrapper<TeamMembersDO>()
                .lambda().eq(TeamMembersDO::getUserId,userId)
                .eq(TeamMembersDO::getIsLeader,"1")
        );
    }

    @Override
    public Map<String, List<TeamDO>> getUserTeamMap(List<String> memberIds) {
        if (memberIds == null || memberIds.isEmpty()) {
            // Map.of() is immutable, unlike the HashMap returned on the populated path, so callers
            // cannot add to an empty result.
            return Map.of();
        }else {
            // 1. 获取所有用户的所属团队成员表
            List<TeamMembersDO> teamMembers = this.list(new QueryWrapper<TeamMembersDO>()
                    .lambda().in(TeamMembersDO::getUserId, memberIds));
            // 1.1 若无任何用户，则直接返回空
            if (teamMembers == null || teamMembers.isEmpty()) {
                return Map.of();
            }
            // 2. 获取用户对应的团队id集合
            List<String> teamIds = teamMembers.stream().map(TeamMembersDO::getTeamId).distinct().toList();
            // 3. 根据团队id集合，获取团队对象
            Map<String ,TeamDO> teamMap = teamService.getMapInTeamIds(teamIds);
            Map<String, List<TeamDO>> resultMap = new HashMap<>();
            // 4.1 初始化 map
            for (TeamMembersDO tmdo : teamMembers) {
                // Every queried user with at least one membership row gets a key here, so one
                // whose teams all fail to resolve maps to an empty list instead of being absent.
                if (!resultMap.containsKey(tmdo.getUserId())) {
                    resultMap.put(tmdo.getUserId(), new ArrayList<>());
                }
            }
            // 4.2 遍历团队成员表，获取用户所属的团队对象
            teamMembers.forEach(
                    tmdo -> {
                        // Rows whose team id is missing from teamMap are skipped, e.g. u1 in T1
                        // and T2 where only T1 resolves gives u1 -> [T1]; two rows for the same
                        // user and team add that TeamDO twice.
                        if (teamMap.containsKey(tmdo.getTeamId())) {
                            resultMap.get(tmdo.getUserId()).add(teamMap.get(tmdo.getTeamId()));
                        }
                    }
            );
            return resultMap;
        }
    }

    @Override
    public void delBatchByIds(List<String> deleteMembers) {
        // Matches by membership row primary key, not by user id, and sets valid flag 0 on each
        // match.
        this.update(new UpdateWrapper<TeamMembersDO>()
                .lambda().in(TeamMembersDO::getId,deleteMembers)
                .set(TeamMembersDO::getValidFlag,0));
    }
}
