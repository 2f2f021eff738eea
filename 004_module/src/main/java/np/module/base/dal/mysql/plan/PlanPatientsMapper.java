/*
 * Lists plan-patient link rows that match a PlanPatientParamsVO by plan id, patient id and a list
 * of plan ids, with no ordering, so row order is left to the database.
 */
package np.module.base.dal.mysql.plan;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.plan.PlanPatientsDO;
import np.module.system.controller.admin.plan.vo.PlanPatientParamsVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlanPatientsMapper extends BaseMapper<PlanPatientsDO> {
    /**
     * planId and planIdList combine with AND, so when both are set they narrow the same column
     * together.
     */
    default List<PlanPatientsDO> selectListByParams(PlanPatientParamsVO paramsVO) {
        return selectList(new LambdaQueryWrapperX<PlanPatientsDO>()
                .eqIfPresent(PlanPatientsDO::getPlanId, paramsVO.getPlanId())
                .eqIfPresent(PlanPatientsDO::getPatientId, paramsVO.getPatientId())
                .inIfPresent(PlanPatientsDO::getPlanId, paramsVO.getPlanIdList()));
    }
}
