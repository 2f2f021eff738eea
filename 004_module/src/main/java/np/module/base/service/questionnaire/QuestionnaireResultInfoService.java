package np.module.base.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.questionnaire.dto.QuestionResultInfoDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.system.controller.admin.questionnaire.vo.QuesResultInfoParamVO;

/**
 * @Description 问卷结果子题目回答表
 */
public interface QuestionnaireResultInfoService extends IService<QuestionnaireResultInfoDO> {

	/**
	 * 保存问卷
	 *
	 * @param resultDTO
	 */
	void saveOrUpdateBatchByParams(QuestionnaireResultReqDTO resultDTO);

	/**
	 * 获取某个问卷对应的题目myMap
	 *
	 * @param quesId
	 * @return
	 */
	Map<String, List<QuestionnaireResultInfoDO>> getQuestionnaireResultInfoMap(String quesId);

	/**
	 * 根据问卷-患者id获取对应题目回答
	 *
	 * @param quesPatientId
	 * @return
	 */
	List<QuestionResultInfoDTO> listByQuesPatientId(String quesPatientId);

	/**
	 * 根据问卷-患者id集合修改关联患者id
	 *
	 * @param quesPatientIds
	 * @param patientId
	 */
	void updatePatientIdInQuesPatientId(List<String> quesPatientIds, String patientId);

	/**
	 * 根据问卷-患者id集合删除关联数据
	 *
	 * @param quesPatientIds
	 */
	void removeBatchByQuesPatientId(List<String> quesPatientIds);

	/**
	 * 根据条件获取结果
	 *
	 * @param paramVO
	 * @return
	 */
	List<QuestionnaireResultInfoDO> listByParam(QuesResultInfoParamVO paramVO);
}
