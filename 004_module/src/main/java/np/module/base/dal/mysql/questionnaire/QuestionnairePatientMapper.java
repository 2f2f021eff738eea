/*
 * Queries the records of questionnaires sent to patients. The two default methods build nearly the
 * same AND-joined filter set from a QuestionnairePatientReqVO. They hide rows whose status is "2"
 * unless the caller sets isAll, and they sort by send time, newest first. One returns a list and
 * the other a page. The two abstract methods have no Java body, so MyBatis runs them from
 * statements bound to this interface, with the request exposed under the name paramVO.
 */
package np.module.base.dal.mysql.questionnaire;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.record.dto.resp.RecordListRespDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface QuestionnairePatientMapper extends BaseMapperX<QuestionnairePatientDO> {
    /**
     * Returns every matching record without paging. The time bounds use ge and le, so they are
     * inclusive: a send window ending at 18:00 still keeps a row sent exactly at 18:00.
     */
    default List<QuestionnairePatientDO> getQuestionnairePatientsByParams(QuestionnairePatientReqVO reqVO) {
        LambdaQueryWrapperX<QuestionnairePatientDO> queryWrapperX =
                new LambdaQueryWrapperX<QuestionnairePatientDO>()
                        .eqIfPresent(QuestionnairePatientDO::getQuesId, reqVO.getQuesId())
                        .inIfPresent(QuestionnairePatientDO::getQuesId, reqVO.getQuesIdList())
                        .eqIfPresent(QuestionnairePatientDO::getPatientId, reqVO.getPatientId())
                        .inIfPresent(QuestionnairePatientDO::getPatientId, reqVO.getPatientIds())
                        .eqIfPresent(QuestionnairePatientDO::getSender, reqVO.getSenderId())
                        .inIfPresent(QuestionnairePatientDO::getSender, reqVO.getSenderIdList())
                        .eqIfPresent(QuestionnairePatientDO::getTeamId, reqVO.getTeamId())
                        .inIfPresent(QuestionnairePatientDO::getTeamId, reqVO.getTeamIdList())
                        .eqIfPresent(QuestionnairePatientDO::getStatus, reqVO.getStatus())
                        .eqIfPresent(QuestionnairePatientDO::getEventId, reqVO.getEventId())
                        .inIfPresent(QuestionnairePatientDO::getEventId, reqVO.getEventIdList())
                        .eqIfPresent(QuestionnairePatientDO::getSendType, reqVO.getSendType())
                        .eqIfPresent(QuestionnairePatientDO::getId, reqVO.getId())
                        .inIfPresent(QuestionnairePatientDO::getId, reqVO.getIdList())
                        .geIfPresent(QuestionnairePatientDO::getSendTime, reqVO.getSendStartTime())
                        .leIfPresent(QuestionnairePatientDO::getSendTime, reqVO.getSendEndTime())
                        .geIfPresent(QuestionnairePatientDO::getSubmitTime, reqVO.getSubmitStartTime())
                        .leIfPresent(QuestionnairePatientDO::getSubmitTime, reqVO.getSubmitEndTime());
        // A null isAll counts as false, so rows with status "2" are dropped by default and only an
        // explicit true keeps them. If status "2" is also requested through status, the two
        // conditions contradict each other and no row is returned.
        if (reqVO.getIsAll() == null || !reqVO.getIsAll()) {
            queryWrapperX.neIfPresent(QuestionnairePatientDO::getStatus, "2");
        }
        // Only an explicit true adds the IS NULL test. Because it is ANDed with any teamId or
        // teamIdList filter, combining it with either of those yields no rows.
        if (null != reqVO.getTeamIsNull() && reqVO.getTeamIsNull()) {
            queryWrapperX.isNull(QuestionnairePatientDO::getTeamId);
        }
        queryWrapperX.orderByDesc(QuestionnairePatientDO::getSendTime);
        return selectList(queryWrapperX);

    }

    /**
     * Paged form of the list query. It reads the same filters except eventIdList and teamIsNull.
     * The sort is added before the status check, but MyBatis-Plus still places ORDER BY after all
     * WHERE conditions.
     */
    default Page<QuestionnairePatientDO> getPageByParams(QuestionnairePatientReqVO reqVO) {
        LambdaQueryWrapperX<QuestionnairePatientDO> queryWrapperX = new LambdaQueryWrapperX<QuestionnairePatientDO>()
                .eqIfPresent(QuestionnairePatientDO::getQuesId, reqVO.getQuesId())
                .inIfPresent(QuestionnairePatientDO::getQuesId, reqVO.getQuesIdList())
                .eqIfPresent(QuestionnairePatientDO::getPatientId, reqVO.getPatientId())
                .inIfPresent(QuestionnairePatientDO::getPatientId, reqVO.getPatientIds())
                .eqIfPresent(QuestionnairePatientDO::getSender, reqVO.getSenderId())
                .inIfPresent(QuestionnairePatientDO::getSender, reqVO.getSenderIdList())
                .eqIfPresent(QuestionnairePatientDO::getTeamId, reqVO.getTeamId())
                .inIfPresent(QuestionnairePatientDO::getTeamId, reqVO.getTeamIdList())
                .eqIfPresent(QuestionnairePatientDO::getStatus, reqVO.getStatus())
                .eqIfPresent(QuestionnairePatientDO::getEventId, reqVO.getEventId())
                .eqIfPresent(QuestionnairePatientDO::getSendType, reqVO.getSendType())
                .eqIfPresent(QuestionnairePatientDO::getId, reqVO.getId())
                .inIfPresent(QuestionnairePatientDO::getId, reqVO.getIdList())
                .geIfPresent(QuestionnairePatientDO::getSendTime, reqVO.getSendStartTime())
                .leIfPresent(QuestionnairePatientDO::getSendTime, reqVO.getSendEndTime())
                .geIfPresent(QuestionnairePatientDO::getSubmitTime, reqVO.getSubmitStartTime())
                .leIfPresent(QuestionnairePatientDO::getSubmitTime, reqVO.getSubmitEndTime())
                .orderByDesc(QuestionnairePatientDO::getSendTime);
        if (reqVO.getIsAll() == null || !reqVO.getIsAll()) {
            queryWrapperX.neIfPresent(QuestionnairePatientDO::getStatus, "2");
        }
        // pageNo becomes the Page's current page and pageSize its size.
        return selectPage(new Page<>(reqVO.getPageNo(), reqVO.getPageSize()), queryWrapperX);
    }



    /**
     * MyBatis binds this method to a statement by its name. The caller's Page decides which slice
     * of RecordListRespDTO rows comes back, and inside the statement the request fields are
     * reached as paramVO.
     */
    Page<RecordListRespDTO> getSendRecordPageByParams(Page<RecordListRespDTO> page, @Param("paramVO") QuestionnairePatientReqVO reqVO);

    /**
     * Also bound by name. The Integer result comes straight from the bound statement, which sees
     * the stats parameters as paramVO.
     */
    Integer getQuestionnairePatientRepeatSendNum(@Param("paramVO")QuestionnaireStatsParamVO reqVO);
}
