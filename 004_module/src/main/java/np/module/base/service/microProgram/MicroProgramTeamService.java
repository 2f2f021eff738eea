/*
 * Declares the operations on program-to-team assignment rows: lookup by filter, enabling or
 * disabling a program for a team, and listings of team programs for the back office and the app.
 */
package np.module.base.service.microProgram;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.microProgram.dto.req.MicroProgramListReqDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.dal.dataobject.microProgram.MicroProgramTeamDO;
import np.module.system.controller.admin.microProgram.vo.MicroProgramTeamVO;

/**
 * <p>
 * 微程序-小组 服务类
 * </p>
 *
 */
public interface MicroProgramTeamService extends IService<MicroProgramTeamDO> {

    /**
     * Returns the assignment rows matching whichever fields of the filter object are set.
     */
    List<MicroProgramTeamDO> getByParam(MicroProgramTeamVO paramVO);

    /**
     * 开启停用 微程序
     * @param microProgramId
     * @param teamId
     * @param status,1:启用，0：禁用
     * @return
     */
    Boolean startOrStopUsingMicroProgram(String microProgramId, String teamId,String status);

    /**
     * Paged listing, scoped to one team or to the caller's teams.
     */
    PageResult<MicroProgramListRespDTO> getMicroProgramBackendPageList(MicroProgramListReqDTO microProgramReqDTO);

    /**
     * Listing for the app, scoped to a single team.
     */
    List<MicroProgramListRespDTO> getAppMicroProgramBackendList(MicroProgramListReqDTO microProgramReqDTO);

    /**
     * Unpaged listing that requires a logged-in user.
     */
    List<MicroProgramListRespDTO> getMicroProgramBackendList(MicroProgramListReqDTO microProgramReqDTO);
}
