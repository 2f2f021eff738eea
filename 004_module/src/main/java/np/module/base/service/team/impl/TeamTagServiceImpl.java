/*
 * Provides the team tag service by binding TeamTagMapper to MyBatis-Plus ServiceImpl, so its
 * behaviour is the inherited generic CRUD. As a Spring bean it receives the team, hospital user
 * and team member services by @Resource field injection.
 */
package np.module.base.service.team.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import np.module.base.dal.dataobject.team.TeamTagDO;
import np.module.base.dal.mysql.team.TeamTagMapper;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.base.service.team.TeamTagService;

import org.springframework.stereotype.Service;

@Service
public class TeamTagServiceImpl extends ServiceImpl<TeamTagMapper, TeamTagDO> implements TeamTagService {

    @Resource
    private TeamService teamService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamMembersService teamMembersService;
}
