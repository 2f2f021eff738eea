/*
 * Declares team record operations over MyBatis-Plus IService<TeamDO>, inheriting generic CRUD and
 * adding list, detail, status, create, update and delete calls plus lightweight
 * HospitalEnumRespDTO lists. The membership service depends on two of them: listByTeamIds loads
 * teams for visibleUsers, and getMapInTeamIds resolves team ids for getUserTeamMap.
 */
package np.module.base.service.team;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.team.dto.req.TeamListReqDTO;
import np.module.base.api.team.dto.resp.TeamRespDTO;
import np.module.base.dal.dataobject.team.TeamDO;

public interface TeamService extends IService<TeamDO> {

    List<TeamRespDTO> getTeamList(TeamListReqDTO reqDTO);

    TeamRespDTO getTeamById(String id);

    void changeStatus(String status , String id);

    void deleteTeam(String id);

    void updateTeam(TeamRespDTO respDTO);

    String addTeam(TeamRespDTO respDTO);

    List<HospitalEnumRespDTO> getSimpleTeamList(String type, String hospitalId, String lunName, Boolean isNine);

    /**
     * 根据ID获取团队对象
     *
     * @param teamIds 团队ID
     * @return 团队对象map
     */
    Map<String,TeamDO> getMapInTeamIds(List<String> teamIds);

    /**
     * Shares its name and String user id parameter with the membership service's removeTeamLeader.
     */
    void removeTeamLeader(String userId);

    List<TeamDO> listByTeamIds(List<String> teamIds);

    /**
     * 查询管理端团队列表
     * 根据医院分组
     * @param reqDTO 请求参数
     * @return 团队列表
     */
    List<TeamRespDTO> getTeamSceneList(TeamListReqDTO reqDTO);

    List<HospitalEnumRespDTO> getLoginUserLeadTeamList();

    /**
     * 根据ID获取场景团队详细数据
     *
     * @param id 团队ID
     * @return 场景响应数据
     */
    TeamRespDTO getTeamDetailById(String id, String hospitalId);
}
