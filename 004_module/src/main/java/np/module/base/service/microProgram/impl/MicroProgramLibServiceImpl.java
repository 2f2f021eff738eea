/*
 * Manages micro-program library rows and links them to teams through MicroProgramTeamService.
 * Listing narrows the query by the logged-in user's role before calling the mapper's paged query.
 * Saving assigns a UUID when no id is given and stamps the creator and updater from the request.
 * The two team-related reads go through the assignment rows, in one case from program to teams and
 * in the other from team to programs. This service and MicroProgramTeamServiceImpl inject each
 * other through fields.
 */
package np.module.base.service.microProgram.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jodd.util.StringUtil;

import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.microProgram.dto.req.MicroProgramListReqDTO;
import np.module.base.api.microProgram.dto.req.MicroProgramReqDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramTeamRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.microProgram.MicroProgramLibDO;
import np.module.base.dal.dataobject.microProgram.MicroProgramTeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.microProgram.MicroProgramLibMapper;
import np.module.base.enums.role.RoleTypeEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.microProgram.MicroProgramLibService;
import np.module.base.service.microProgram.MicroProgramTeamService;
import np.module.base.service.team.TeamMembersService;
import np.module.system.controller.admin.microProgram.vo.MicroProgramParamVO;
import np.module.system.controller.admin.microProgram.vo.MicroProgramTeamVO;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 微程序库 服务实现类
 * </p>
 *
 */
@Service
public class MicroProgramLibServiceImpl extends ServiceImpl<MicroProgramLibMapper, MicroProgramLibDO> implements MicroProgramLibService {

    @Resource
    private MicroProgramLibMapper microProgramLibMapper;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamMembersService teamMembersService;
    /**
     * Used to read assignment rows both by program id and by team id.
     */
    @Resource
    private MicroProgramTeamService microProgramTeamService;

    @Override
    public PageResult<MicroProgramListRespDTO> queryPageList(MicroProgramListReqDTO microProgramReqDTO) {
        MicroProgramParamVO mpvo = BeanUtils.toBean(microProgramReqDTO, MicroProgramParamVO.class);
        UserLoginInfoRespDTO userInfo = userService.getLoginUserAuth();
        List<String> userIdList = new ArrayList<>();
        if(userInfo==null){
            return PageResult.empty();
        }
        // The role is compared against the enum constant's name as a string.
        if(!RoleTypeEnum.sys_admin.name().equals(userInfo.getRole())){
            if(userInfo.getTeamIds()==null || userInfo.getTeamIds().isEmpty()){
                mpvo.setServiceType("1");
            } else {
                List<TeamMembersDO> teamMembersList = teamMembersService.getMembersInTeamId(userInfo.getTeamIds());
                // Duplicates are removed because a user can sit in several of the caller's teams;
                // for example, teams A (u1, u2) and B (u2, u3) give [u1, u2, u3].
                userIdList = teamMembersList.stream().map(TeamMembersDO::getUserId).distinct().toList();
                mpvo.setUserIds(userIdList);
            }
        }
        Page<MicroProgramLibDO> pageInfo = microProgramLibMapper.selectPageByParam(mpvo);
        // An empty record list yields PageResult.empty(), so whatever total the mapper reported is
        // discarded.
        if(pageInfo==null || pageInfo.getRecords()==null || pageInfo.getRecords().isEmpty()){
            return PageResult.empty();
        }
        // Records are converted to response DTOs, and the total is taken from the mapper's page.
        return new PageResult(BeanUtils.toBean(pageInfo.getRecords(), MicroProgramListRespDTO.class),Long.valueOf(pageInfo.getTotal()));
    }

    @Override
    public boolean saveOrEditMicroProgram(MicroProgramReqDTO microProgramReqDTO) {
        MicroProgramLibDO mpldo = BeanUtils.toBean(microProgramReqDTO, MicroProgramLibDO.class);
        // A missing id means creation: a fresh UUID has no matching row, so saveOrUpdate inserts,
        // and only in this case is the creator set.
        if(StringUtil.isEmpty(mpldo.getId())){
            mpldo.setId(IdUtil.fastSimpleUUID());
            mpldo.setCreator(microProgramReqDTO.getUserId());
        }
        // The updater is set on both insert and update, from the user id carried in the request.
        mpldo.setUpdater(microProgramReqDTO.getUserId());
        return saveOrUpdate(mpldo);
    }

    @Override
    public MicroProgramReqDTO getMicroProgramById(String id) {
        return BeanUtils.toBean(getById(id), MicroProgramReqDTO.class);
    }

    @Override
    public Boolean deleteProgramById(String id) {
        return removeById(id);
    }

    @Override
    public MicroProgramTeamRespDTO getMicroProgramTeamById(String id) {
        MicroProgramLibDO mpldo = getById(id);
        MicroProgramTeamRespDTO mptrdto = BeanUtils.toBean(mpldo, MicroProgramTeamRespDTO.class);
        // The method stops here when the conversion yields null.
        if(mptrdto==null){
            return null;
        }
        // The assignment rows are looked up by program id, and each row becomes one entry with the
        // team name as its label and the team id as its value.
        List<MicroProgramTeamDO> teamLab = microProgramTeamService.getByParam(MicroProgramTeamVO.builder().programId(id).build());
        List<HospitalEnumRespDTO> teamList = new ArrayList<>();
        teamLab.stream().forEach(mptdo->{
            HospitalEnumRespDTO her = new HospitalEnumRespDTO();
            her.setLabel(mptdo.getTeamName());
            her.setValue(mptdo.getTeamId());
            teamList.add(her);
        });
        mptrdto.setTeamList(teamList);
        HospitalUserDO hud = userService.getUserById(mpldo.getCreator());
        // The creator becomes the id of the user found for the stored creator; if no user is
        // found, the stored value is kept.
        mptrdto.setCreator(Objects.isNull(hud) ? mpldo.getCreator() : hud.getId());
        return mptrdto;
    }

    /**
     * 查询小组相关微程序
     * @param teamId
     * @return
     */
    @Override
    public List<MicroProgramListRespDTO> getMicroProgramByTeamId(String teamId) {
        // The team's assignment rows give the program ids to load.
        List<MicroProgramTeamDO> teamDOS = microProgramTeamService.getByParam(MicroProgramTeamVO.builder().teamId(teamId).build());
        if (teamDOS == null || teamDOS.isEmpty()){
            return List.of();
        }
        // Duplicates are removed, so a program assigned twice to the team is loaded once; for
        // example, rows for p1, p1 and p2 give [p1, p2].
        List<String> microProgramIds = teamDOS.stream().map(MicroProgramTeamDO::getMicroProgramLibId).distinct().toList();
        List<MicroProgramLibDO> programLibList = listByIds(microProgramIds);
        // Programs with an empty program URL are dropped from the result.
        return BeanUtils.toBean(programLibList.stream().filter(mpldo->StringUtil.isNotEmpty(mpldo.getProgramUrl())).toList(), MicroProgramListRespDTO.class);
    }
}
