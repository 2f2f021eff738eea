/*
 * Declares the operations on the micro-program library table: paged listing scoped by the caller's
 * role, create or edit, lookup, delete, and joins to team assignments in both directions.
 */
package np.module.base.service.microProgram;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.microProgram.dto.req.MicroProgramListReqDTO;
import np.module.base.api.microProgram.dto.req.MicroProgramReqDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramTeamRespDTO;
import np.module.base.dal.dataobject.microProgram.MicroProgramLibDO;

/**
 * <p>
 * 微程序库 服务类
 * </p>
 *
 */
public interface MicroProgramLibService extends IService<MicroProgramLibDO> {

    /**
     * Returns a page of programs filtered by the request and by the logged-in user's role and
     * teams.
     */
    PageResult<MicroProgramListRespDTO> queryPageList(MicroProgramListReqDTO pageDTO);

    /**
     * Inserts when the request carries no id, otherwise updates the row with that id.
     */
    boolean saveOrEditMicroProgram(MicroProgramReqDTO microProgramReqDTO);

    MicroProgramReqDTO getMicroProgramById(String id);

    Boolean deleteProgramById(String id);

    /**
     * Returns the program together with the teams it is assigned to.
     */
    MicroProgramTeamRespDTO getMicroProgramTeamById(String assetCode);

    /**
     * Lists the programs assigned to one team.
     */
    List<MicroProgramListRespDTO> getMicroProgramByTeamId(String teamId);

}
