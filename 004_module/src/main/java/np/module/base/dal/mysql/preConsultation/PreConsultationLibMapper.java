/*
 * Reads and writes pre-consultation library rows. A page query and a list query apply nearly the
 * same optional filters on team, name keyword, status and hospital, plus an exclusion of the teams
 * in neTeamIdList, and both sort newest first; the list query can also select by id or id list. A
 * single save method hands a row to the inherited insert-or-update call.
 */
package np.module.base.dal.mysql.preConsultation;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.module.system.controller.admin.preConsultation.vo.PreConsultationParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PreConsultationLibMapper extends BaseMapperX<PreConsultationLibDO> {

    /**
     * Pages by pageNo and pageSize. When teamIdList and neTeamIdList are both given, a row's team
     * must be in the first and absent from the second, e.g. [A,B] with [B] excluded keeps only
     * team A.
     */
    default Page<PreConsultationLibDO> getPageByParam(PreConsultationParamVO vo){
        LambdaQueryWrapperX<PreConsultationLibDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX.eqIfPresent(PreConsultationLibDO::getTeamId, vo.getTeamId())
                .likeIfPresent(PreConsultationLibDO::getName, vo.getKeyword())
                .eqIfPresent(PreConsultationLibDO::getStatus, vo.getStatus())
                .inIfPresent(PreConsultationLibDO::getTeamId, vo.getTeamIdList())
                .eqIfPresent(PreConsultationLibDO::getHospId, vo.getHospId())
                .notIn(vo.getNeTeamIdList()!=null && vo.getNeTeamIdList().size()>0, PreConsultationLibDO::getTeamId, vo.getNeTeamIdList())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectPage(new Page<>(vo.getPageNo(), vo.getPageSize()), queryWrapperX);
    }

    default List<PreConsultationLibDO> listByParam(PreConsultationParamVO vo){
        LambdaQueryWrapperX<PreConsultationLibDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX.eqIfPresent(PreConsultationLibDO::getId, vo.getId())
                .inIfPresent(PreConsultationLibDO::getId, vo.getIdList())
                .eqIfPresent(PreConsultationLibDO::getTeamId, vo.getTeamId())
                .likeIfPresent(PreConsultationLibDO::getName, vo.getKeyword())
                .eqIfPresent(PreConsultationLibDO::getStatus, vo.getStatus())
                .inIfPresent(PreConsultationLibDO::getTeamId, vo.getTeamIdList())
                .eqIfPresent(PreConsultationLibDO::getHospId, vo.getHospId())
                .notIn(vo.getNeTeamIdList()!=null && vo.getNeTeamIdList().size()>0, PreConsultationLibDO::getTeamId, vo.getNeTeamIdList())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectList(queryWrapperX);
    }

    /**
     * Delegates to the inherited insertOrUpdate and returns nothing, so callers get no
     * affected-row count.
     */
    default void saveOrUpdatePreConsultationInfo(PreConsultationLibDO vo){
        insertOrUpdate(vo);
    };
}
