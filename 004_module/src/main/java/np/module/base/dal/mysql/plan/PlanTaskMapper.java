/*
 * Selects plan tasks by optional plan, time type, start time and task type filters, can leave out
 * a set of task ids, and applies no ordering to the results.
 */
package np.module.base.dal.mysql.plan;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.plan.PlanTaskDO;
import np.module.system.controller.admin.plan.vo.PlanTaskParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlanTaskMapper extends BaseMapper<PlanTaskDO> {
    default List<PlanTaskDO> selectListByParams(PlanTaskParamVO paramVO) {
        LambdaQueryWrapperX<PlanTaskDO> queryWrapperX = new LambdaQueryWrapperX<>();
        // The notIn condition is applied only when noIdList is non-null and non-empty, so an empty
        // list excludes nothing instead of producing an invalid NOT IN (); startTime must equal
        // the stored value exactly.
        queryWrapperX.eqIfPresent(PlanTaskDO::getPlanId, paramVO.getPlanId())
                .inIfPresent(PlanTaskDO::getPlanId,paramVO.getPlanIds())
                .eqIfPresent(PlanTaskDO::getTimeType, paramVO.getTimeType())
                .inIfPresent(PlanTaskDO::getTimeType, paramVO.getTimeTypeList())
                .eqIfPresent(PlanTaskDO::getStartTime, paramVO.getStartTime())
                .eqIfPresent(PlanTaskDO::getTaskType, paramVO.getTaskType())
                .notIn(paramVO.getNoIdList()!=null && paramVO.getNoIdList().size()>0, PlanTaskDO::getId, paramVO.getNoIdList());
        return selectList(queryWrapperX);
    }
}
