/*
 * Reads statistic rows that carry team and questionnaire ids, filtered by stats time. Both default
 * queries keep only rows where at least one of the send, withdraw or reclaim numbers is above
 * zero, and return them newest stats time first. The optimized variant fetches fewer columns and
 * filters only by team list and time range. listStatsResultByParams has no Java body and is run by
 * MyBatis from a statement bound to its name, with the parameters exposed as paramVO.
 */
package np.module.base.dal.mysql.questionnaire;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireStatsRecordDO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsResultVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface QuestionnaireStatsRecordMapper extends BaseMapper<QuestionnaireStatsRecordDO> {
    /**
     * Filters by single or listed team and questionnaire ids and by an inclusive stats-time range.
     * A single id and a list on the same column must both match.
     */
    default List<QuestionnaireStatsRecordDO> listByParams(QuestionnaireStatsParamVO paramVO) {
        LambdaQueryWrapperX<QuestionnaireStatsRecordDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX.eqIfPresent(QuestionnaireStatsRecordDO::getTeamId, paramVO.getTeamId())
                .inIfPresent(QuestionnaireStatsRecordDO::getTeamId, paramVO.getTeamIdList())
                .eqIfPresent(QuestionnaireStatsRecordDO::getQuesId, paramVO.getQuesId())
                .inIfPresent(QuestionnaireStatsRecordDO::getQuesId, paramVO.getQuesIdList())
                .geIfPresent(QuestionnaireStatsRecordDO::getStatsTime, paramVO.getStatsStartTime())
                .leIfPresent(QuestionnaireStatsRecordDO::getStatsTime, paramVO.getStatsEndTime())
                .orderByDesc(QuestionnaireStatsRecordDO::getStatsTime)
                .and(wrapper -> {
                    // The OR chain sits inside and(...), so it is parenthesised and cannot escape
                    // the AND filters. A row with send 0, withdraw 0 and reclaim 3 is kept, an
                    // all-zero row is not, and a NULL count never satisfies gt.
                    wrapper.gt(QuestionnaireStatsRecordDO::getSendNum, 0)
                            .or()
                            .gt(QuestionnaireStatsRecordDO::getWithdrawNum, 0)
                            .or()
                            .gt(QuestionnaireStatsRecordDO::getReclaimNum, 0);
                });
        return selectList(queryWrapperX);
    }

    List<QuestionnaireStatsResultVO> listStatsResultByParams(@Param("paramVO") QuestionnaireStatsParamVO paramVO);

    /**
     * 优化后的问卷统计查询方法，只查询需要的字段
     */
    default List<QuestionnaireStatsRecordDO> listByParamsOptimized(QuestionnaireStatsParamVO paramVO) {
        LambdaQueryWrapperX<QuestionnaireStatsRecordDO> queryWrapperX = new LambdaQueryWrapperX<>();
        // selectX limits the SELECT to these nine columns, so every other field of the returned
        // objects stays unset and never holds stored values. The single teamId, quesId and
        // quesIdList parameters are not read here.
        queryWrapperX.selectX(
                        QuestionnaireStatsRecordDO::getId,
                        QuestionnaireStatsRecordDO::getQuesId,
                        QuestionnaireStatsRecordDO::getTeamId,
                        QuestionnaireStatsRecordDO::getSendNum,
                        QuestionnaireStatsRecordDO::getReclaimNum,
                        QuestionnaireStatsRecordDO::getWithdrawNum,
                        QuestionnaireStatsRecordDO::getScore,
                        QuestionnaireStatsRecordDO::getTotalScore,
                        QuestionnaireStatsRecordDO::getStatsTime
                )
                .inIfPresent(QuestionnaireStatsRecordDO::getTeamId, paramVO.getTeamIdList())
                .geIfPresent(QuestionnaireStatsRecordDO::getStatsTime, paramVO.getStatsStartTime())
                .leIfPresent(QuestionnaireStatsRecordDO::getStatsTime, paramVO.getStatsEndTime())
                .orderByDesc(QuestionnaireStatsRecordDO::getStatsTime)
                .and(wrapper -> {
                    // Uses the same activity filter as listByParams, parenthesised so the OR
                    // cannot widen the team and time conditions.
                    wrapper.gt(QuestionnaireStatsRecordDO::getSendNum, 0)
                            .or()
                            .gt(QuestionnaireStatsRecordDO::getWithdrawNum, 0)
                            .or()
                            .gt(QuestionnaireStatsRecordDO::getReclaimNum, 0);
                });
        return selectList(queryWrapperX);
    }
}
