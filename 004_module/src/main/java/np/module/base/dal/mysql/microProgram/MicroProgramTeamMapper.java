/*
 * Reads links between MicroProgramLibDO entries and teams. Two default methods filter by program
 * id and by team id or team id list; one returns all matches and the other a single row. Three
 * further methods are bound to mapped SQL that returns MicroProgramListRespDTO rows. One of them
 * is paged and two are not, and all three take the filter under the name paramVO.
 */
package np.module.base.dal.mysql.microProgram;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.dal.dataobject.microProgram.MicroProgramTeamDO;
import np.module.system.controller.admin.microProgram.vo.MicroProgramTeamVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MicroProgramTeamMapper extends BaseMapper<MicroProgramTeamDO> {

    /**
     * The team id and the team id list are ANDed, so when both are given a link matches only if
     * its team equals the id and is also in the list.
     */
    default List<MicroProgramTeamDO> selectByParam(MicroProgramTeamVO paramVO){
        return selectList(new LambdaQueryWrapperX<MicroProgramTeamDO>()
                .eqIfPresent(MicroProgramTeamDO::getMicroProgramLibId,paramVO.getProgramId())
                .eqIfPresent(MicroProgramTeamDO::getTeamId,paramVO.getTeamId())
                .inIfPresent(MicroProgramTeamDO::getTeamId,paramVO.getTeamIdList()));
    }

    /**
     * limit 1 keeps selectOne from raising an error when several links match. No order is set, so
     * which of those rows comes back is up to the database.
     */
    default MicroProgramTeamDO selectOneByParam(MicroProgramTeamVO paramVO){
        return selectOne(new LambdaQueryWrapperX<MicroProgramTeamDO>()
                .eqIfPresent(MicroProgramTeamDO::getMicroProgramLibId,paramVO.getProgramId())
                .eqIfPresent(MicroProgramTeamDO::getTeamId,paramVO.getTeamId())
                .last("limit 1"));
    }

    /**
     * The Page argument drives MyBatis-Plus paging and receives the result rows; the mapped SQL
     * reads the filter through paramVO.
     */
    Page<MicroProgramListRespDTO> getBackendPageByParam(Page<MicroProgramListRespDTO> page, @Param("paramVO") MicroProgramTeamVO paramVO);

    List<MicroProgramListRespDTO> getAppBackendByParam(@Param("paramVO") MicroProgramTeamVO paramVO);

    List<MicroProgramListRespDTO> getBackendListByParam(@Param("paramVO") MicroProgramTeamVO paramVO);



}
