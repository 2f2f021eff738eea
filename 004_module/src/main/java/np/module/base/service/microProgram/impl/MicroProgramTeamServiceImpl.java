/*
 * Maintains the rows that assign library programs to teams. Each row stores copies of the team and
 * program names. Enabling validates both the team and the program, then inserts or updates a
 * single row for the pair, while disabling deletes that row. The listing methods build a
 * MicroProgramTeamVO filter, taking the team from the request when it is given and otherwise from
 * the logged-in user, and hand it to custom mapper queries.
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

import lombok.extern.slf4j.Slf4j;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.microProgram.dto.req.MicroProgramListReqDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.dal.dataobject.microProgram.MicroProgramLibDO;
import np.module.base.dal.dataobject.microProgram.MicroProgramTeamDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.dataobject.team.TeamMembersDO;
import np.module.base.dal.mysql.microProgram.MicroProgramTeamMapper;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.microProgram.MicroProgramLibService;
import np.module.base.service.microProgram.MicroProgramTeamService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.microProgram.vo.MicroProgramTeamVO;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 微程序-小组 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class MicroProgramTeamServiceImpl extends ServiceImpl<MicroProgramTeamMapper, MicroProgramTeamDO> implements MicroProgramTeamService {

    @Resource
    private MicroProgramTeamMapper microProgramTeamMapper;
    @Resource
    private TeamService teamService;
    /**
     * Used here to check that the program exists and to read its name.
     */
    @Resource
    private MicroProgramLibService microProgramService;
    @Resource
    private HospitalUserService userService;
    @Resource
    private TeamMembersService teamMembersService;

    @Override
    public List<MicroProgramTeamDO> getByParam(MicroProgramTeamVO paramVO) {
        return microProgramTeamMapper.selectByParam(paramVO);
    }

    @Override
    public Boolean startOrStopUsingMicroProgram(String microProgramId, String teamId,String status) {
        TeamDO team = teamService.getById(teamId);
        if(Objects.isNull(team)){
            return false;
        }
        MicroProgramLibDO microProgram = microProgramService.getById(microProgramId);
        if(Objects.isNull(microProgram)){
            return false;
        }
        MicroProgramTeamDO mptdo = microProgramTeamMapper.selectOneByParam(MicroProgramTeamVO.builder().programId(microProgramId).teamId(teamId).build());
        // The login is fetched before branching but is only used on the enable path.
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if(StringUtil.isNotEmpty(status) && status.equals("0")){//停用
            if(Objects.nonNull(mptdo)){
                removeById(mptdo.getId());
            }
            // Disabling reports true even when no assignment row existed.
            return true;
        }
        if(Objects.isNull(mptdo)){
            mptdo = new MicroProgramTeamDO();
            // A new row gets a UUID up front, so saveOrUpdate finds no row with that id and
            // inserts.
            mptdo.setId(IdUtil.fastSimpleUUID());
            // Without a login id, the creator and updater are left unset.
            if(Objects.nonNull(loginUserAuth) && StringUtil.isNotEmpty(loginUserAuth.getId())){
                mptdo.setCreator(loginUserAuth.getId());
                mptdo.setUpdater(loginUserAuth.getId());
            }
        }else if(Objects.nonNull(loginUserAuth) && StringUtil.isNotEmpty(loginUserAuth.getId())){
            mptdo.setUpdater(loginUserAuth.getId());
        }
        // The names are copied on every enable, so re-enabling refreshes the stored program and
        // team names.
        mptdo.setMicroProgramLibId(microProgramId);
        mptdo.setProgramName(microProgram.getProgramName());
        mptdo.setTeamId(team.getId());
        mptdo.setTeamName(team.getName());
        return saveOrUpdate(mptdo);
    }

    /**
     * 小组后台微程序分页列表
     * @param dto
     * @return
     */
    @Override
    public PageResult<MicroProgramListRespDTO> getMicroProgramBackendPageList(MicroProgramListReqDTO dto) {
        // An explicit team id in the request takes precedence. Otherwise the login's team ids are
        // used, and when neither is available the filter carries only the program name.
        MicroProgramTeamVO paramVO = MicroProgramTeamVO.builder().programName(dto.getName()).build();
        if(StringUtil.isNotEmpty(dto.getTeamId())){
            paramVO.setTeamId(dto.getTeamId());
        } else {
            UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
            if(Objects.nonNull(loginUserAuth) && loginUserAuth.getTeamIds()!=null){
                paramVO.setTeamIdList(loginUserAuth.getTeamIds());
            }
        }
        // Paging comes directly from the request's pageNo and pageSize.
        Page<MicroProgramListRespDTO> page = new Page<>(dto.getPageNo(),dto.getPageSize());
        page = microProgramTeamMapper.getBackendPageByParam(page, paramVO);
        return new PageResult(page.getRecords(), page.getTotal());
    }

    @Override
    public List<MicroProgramListRespDTO> getAppMicroProgramBackendList(MicroProgramListReqDTO dto) {
        // An empty team id returns an empty list. Unlike the other listings, no name filter is
        // applied here.
        if(StringUtil.isEmpty(dto.getTeamId())){
            return new ArrayList<>();
        }
        MicroProgramTeamVO paramVO = MicroProgramTeamVO.builder().teamId(dto.getTeamId()).build();
        return microProgramTeamMapper.getAppBackendByParam(paramVO);
    }

    @Override
    public List<MicroProgramListRespDTO> getMicroProgramBackendList(MicroProgramListReqDTO microProgramReqDTO) {
        // Not being logged in, or having no user id, raises AUTH_NOT_LOGIN instead of returning an
        // empty list.
        UserLoginInfoRespDTO loginUserAuth = userService.getLoginUserAuth();
        if(Objects.isNull(loginUserAuth) || StringUtil.isEmpty(loginUserAuth.getId())){
            log.info("异常登录状态: {}",loginUserAuth);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_NOT_LOGIN);
        }

        //查询微程序
        MicroProgramTeamVO paramVO = MicroProgramTeamVO.builder().programName(microProgramReqDTO.getName()).build();
        if(StringUtil.isNotEmpty(microProgramReqDTO.getTeamId())){
            paramVO.setTeamId(microProgramReqDTO.getTeamId());
        } else {
            // Team ids come from a membership lookup by user id rather than from the login's team
            // list; a user with no memberships gets an empty list.
            List<TeamMembersDO> memberTeamList = teamMembersService.listByMemberId(loginUserAuth.getId());
            if(memberTeamList==null || memberTeamList.size()==0){
                return new ArrayList<>();
            } else {
                // The team ids are passed through without removing duplicates.
                paramVO.setTeamIdList(memberTeamList.stream().map(TeamMembersDO::getTeamId).toList());
            }
        }
        return microProgramTeamMapper.getBackendListByParam(paramVO);
    }
}
