/*
 * Builds MyBatis-Plus queries over plan library rows from a PlanParamsVO, either as one page or as
 * a full list, both newest first by creation time. The two methods share the same optional filters
 * on status, team, hospital, target and name keyword, and both always pin planClass to one value,
 * falling back to "1" when none is given. Only the list variant also narrows target by
 * groupIdList.
 */
package np.module.base.dal.mysql.plan;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.plan.PlanLibDO;
import np.module.system.controller.admin.plan.vo.PlanParamsVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlanLibMapper extends BaseMapper<PlanLibDO> {

    /**
     * Pages with vo.getCurrent() as the page number and vo.getSize() as the page size; groupId is
     * compared with the target column, and teamId and teamIdList are ANDed when both apply.
     */
    default Page<PlanLibDO> getPageByParams(PlanParamsVO vo){
        LambdaQueryWrapperX<PlanLibDO> queryWrapperX = new LambdaQueryWrapperX<PlanLibDO>()
                .eqIfPresent(PlanLibDO::getStatus, vo.getStatus())
                .eqIfPresent(PlanLibDO::getTeamId, vo.getTeamId())
                .eqIfPresent(PlanLibDO::getHospId, vo.getHospId())
                .eqIfPresent(PlanLibDO::getTarget, vo.getGroupId())
                .likeIfPresent(PlanLibDO::getName, vo.getKeyword())
                .inIfPresent(PlanLibDO::getTeamId, vo.getTeamIdList())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        // isEmpty treats null and "" alike, so a request without a plan class sees only class "1"
        // rows rather than every class; this condition is added after orderByDesc yet still lands
        // in the WHERE clause, because the wrapper keeps conditions and ordering in separate
        // segments.
        if(StringUtils.isEmpty(vo.getPlanClass())){
            queryWrapperX.eq(PlanLibDO::getPlanClass,"1");
        }else{
            queryWrapperX.eq(PlanLibDO::getPlanClass,vo.getPlanClass());
        }
        return selectPage(new Page<>(vo.getCurrent(), vo.getSize()),queryWrapperX);
    }

    default List<PlanLibDO> listByParams(PlanParamsVO vo){
        LambdaQueryWrapperX<PlanLibDO> queryWrapperX = new LambdaQueryWrapperX<PlanLibDO>()
                .eqIfPresent(PlanLibDO::getStatus, vo.getStatus())
                .eqIfPresent(PlanLibDO::getTeamId, vo.getTeamId())
                .eqIfPresent(PlanLibDO::getHospId, vo.getHospId())
                .eqIfPresent(PlanLibDO::getTarget, vo.getGroupId())
                .eqIfPresent(PlanLibDO::getPlanClass, vo.getPlanClass())
                .likeIfPresent(PlanLibDO::getName, vo.getKeyword())
                .inIfPresent(PlanLibDO::getTeamId, vo.getTeamIdList())
                .inIfPresent(PlanLibDO::getTarget, vo.getGroupIdList())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        if(StringUtils.isEmpty(vo.getPlanClass())){
            queryWrapperX.eq(PlanLibDO::getPlanClass,"1");
        }else{
            queryWrapperX.eq(PlanLibDO::getPlanClass,vo.getPlanClass());
        }
        return selectList(queryWrapperX);
    }
}
