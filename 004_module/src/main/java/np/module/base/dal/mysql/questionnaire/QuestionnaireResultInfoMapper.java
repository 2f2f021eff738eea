/*
 * Lists questionnaire answer rows by question, patient and questionnaire-patient link. Optional
 * flags can require non-blank values, and a creation-time window can limit the rows. listByParam
 * builds a single AND-joined wrapper, so every filter that applies narrows the result further.
 */
package np.module.base.dal.mysql.questionnaire;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.system.controller.admin.questionnaire.vo.QuesResultInfoParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface QuestionnaireResultInfoMapper extends BaseMapper<QuestionnaireResultInfoDO> {
    default List<QuestionnaireResultInfoDO> listByParam(QuesResultInfoParamVO paramVO) {

        LambdaQueryWrapperX<QuestionnaireResultInfoDO> queryWrapperX = new LambdaQueryWrapperX<QuestionnaireResultInfoDO>()
                .eqIfPresent(QuestionnaireResultInfoDO::getQuesId, paramVO.getQuesId())
                .inIfPresent(QuestionnaireResultInfoDO::getQuesId, paramVO.getQuesIdList())
                .eqIfPresent(QuestionnaireResultInfoDO::getPatientId, paramVO.getPatientId())
                .eqIfPresent(QuestionnaireResultInfoDO::getQuesPatientId, paramVO.getQuesPatientId())
                .inIfPresent(QuestionnaireResultInfoDO::getQuesPatientId, paramVO.getQuesPatientIdList());
        // The positive and answerNotNull flags treat NULL and the empty string alike as missing. A
        // true flag keeps only rows with a non-blank value, while null or false adds nothing.
        if (paramVO.getPositive() != null && paramVO.getPositive()) {
            queryWrapperX.isNotNull(QuestionnaireResultInfoDO::getPositive)
                    .ne(QuestionnaireResultInfoDO::getPositive, "");
        }
        if (paramVO.getAnswerNotNull() != null && paramVO.getAnswerNotNull()) {
            queryWrapperX.isNotNull(QuestionnaireResultInfoDO::getAnswer)
                    .ne(QuestionnaireResultInfoDO::getAnswer, "");
        }

        // When a patient list is given, patientIdNotNull decides whether rows without a patient
        // are kept. True gives patientId IN the list. Otherwise a grouped OR also keeps NULL and
        // empty patientId, so the list [7] keeps patient 7, NULL and ''.
        if (paramVO.getPatientIdList() != null && !paramVO.getPatientIdList().isEmpty()) {
            if (paramVO.getPatientIdNotNull() != null && paramVO.getPatientIdNotNull()) {
                queryWrapperX.inIfPresent(QuestionnaireResultInfoDO::getPatientId,paramVO.getPatientIdList());
            } else {
                queryWrapperX.and(wrapper -> wrapper.isNull(QuestionnaireResultInfoDO::getPatientId)
                        .or()
                        .eq(QuestionnaireResultInfoDO::getPatientId, "")
                        .or()
                        .in(QuestionnaireResultInfoDO::getPatientId, paramVO.getPatientIdList()));
            }
        } else {
            // Without a list, a true patientIdNotNull on its own drops rows whose patientId is
            // NULL or empty.
            if (paramVO.getPatientIdNotNull() != null && paramVO.getPatientIdNotNull()) {
                queryWrapperX.isNotNull(QuestionnaireResultInfoDO::getPatientId)
                        .ne(QuestionnaireResultInfoDO::getPatientId, "");
            }
        }

        // The window applies only when both ends are set, and like SQL BETWEEN it includes both
        // ends. A single bound on its own is ignored.
        if (paramVO.getStartTime() != null && paramVO.getEndTime() != null) {
            queryWrapperX.betweenIfPresent(BaseNoLogicDO::getCreateTime, paramVO.getStartTime(), paramVO.getEndTime());
        }
        return selectList(queryWrapperX);
    }
}
