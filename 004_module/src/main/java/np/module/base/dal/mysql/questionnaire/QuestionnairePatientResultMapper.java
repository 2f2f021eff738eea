/*
 * Gives questionnaire patient result rows the plain MyBatis-Plus BaseMapper operations, with no
 * queries of its own.
 */
package np.module.base.dal.mysql.questionnaire;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientResult;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface QuestionnairePatientResultMapper extends BaseMapper<QuestionnairePatientResult> {
}
