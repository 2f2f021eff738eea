package np.module.base.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.questionnaire.dto.QuestionnaireRuleInfoDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireSaveReqDTO;
import np.module.base.api.questionnaire.dto.resp.PatientResultRespDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireRuleInfoDO;

/**
 * @Description 问卷计分规则子表
 */
public interface QuestionnaireRuleInfoService extends IService<QuestionnaireRuleInfoDO> {

	/**
	 * 保存问卷计分规则
	 *
	 * @param reqDTO
	 */
	void saveOrUpdateRuleList(QuestionnaireSaveReqDTO reqDTO);

	/**
	 * 根据分数和问卷id获取计分规则
	 *
	 * @param quesId
	 * @param score
	 * @return
	 */
	PatientResultRespDTO getResultByQIdAndScore(String quesId, Integer score);

	/**
	 * 根据id获取对应计分规则列表
	 *
	 * @param quesId
	 * @return List<QuestionnaireRuleInfoDTO>
	 */
	List<QuestionnaireRuleInfoDTO> getRuleInfoListByQuesId(String quesId);
}
