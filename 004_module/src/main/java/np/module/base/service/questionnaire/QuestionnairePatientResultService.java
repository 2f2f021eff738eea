package np.module.base.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.questionnaire.dto.QuestionResultDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientResult;

/**
 * @Description 问卷-患者-结果子表
 */
public interface QuestionnairePatientResultService extends IService<QuestionnairePatientResult> {

	/**
	 * 保存或编辑结果值
	 *
	 * @param resultDTO
	 */
	void saveOrUpdateBatchSubResult(QuestionnaireResultReqDTO resultDTO);

	/**
	 * 根据问卷-患者id获取对应结果值
	 *
	 * @param quesPatientId
	 * @return List<QuestionResultDTO>
	 */
	List<QuestionResultDTO> listByQuesPatientId(String quesPatientId);
}
