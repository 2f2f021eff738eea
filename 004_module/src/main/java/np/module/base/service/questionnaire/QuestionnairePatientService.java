package np.module.base.service.questionnaire;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.api.questionnaire.dto.resp.PatientResultRespDTO;
import np.module.base.api.record.dto.resp.RecordListRespDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.module.system.controller.admin.questionnaire.QuestionnairePatientParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientReqVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.controller.app.questionnaire.vo.QuesMessageRecordParamsVO;
import np.module.system.controller.app.questionnaire.vo.QuestionnaireResultReqVO;
import np.module.system.controller.app.questionnaire.vo.SavePatientParamVO;

/**
 * Extending MyBatis-Plus IService with QuestionnairePatientDO gives implementers the library's
 * generic save, update, remove, list and page operations for that entity. The methods declared
 * here add lookups driven by request objects or by patient ids instead of primary keys, so
 * updateByPatientId and removeBatchByPatientId act on rows matched by patient id.
 */
public interface QuestionnairePatientService extends IService<QuestionnairePatientDO> {

	/**
	 * 保存问卷结果
	 *
	 * @param reqDTO
	 * @return
	 */
	PatientResultRespDTO saveQuestionnaireResult(QuestionnaireResultReqDTO reqDTO);

	/**
	 * 保存问卷患者
	 *
	 * @param patientParamVO
	 */
	void saveBatchPatients(QuestionnairePatientParamVO patientParamVO);

	/**
	 * app端 根据患者id查询问卷测评结果
	 *
	 * @param resultReqVO
	 * @return
	 */
	PatientResultRespDTO getQuestionnaireResult(QuestionnaireResultReqVO resultReqVO);

	/**
	 * app端小程序版 根据登录人和筛查信息查询问卷测评结果
	 *
	 * @param quesPatientId
	 * @return
	 */
	PatientResultRespDTO getQuestionnaireResult(String quesPatientId);

	/**
	 * 根据条件修改
	 *
	 * @param record
	 * @param patientId
	 */
	void updateByPatientId(QuestionnairePatientDO record, String patientId);

	/**
	 * 根据条件删除
	 *
	 * @param patientIds
	 */
	void removeBatchByPatientId(List<String> patientIds);

	/**
	 * 获取各项筛查阳性结果的待办事件
	 *
	 * @param patientIds
	 * @return
	 */
	Map<String, ToDoListRespDTO> mapPositiveToDoList(List<String> patientIds);

	/**
	 * APP端 保存问卷患者
	 *
	 * @param savePatientDTO
	 * @return
	 */
	String savePatient(SavePatientParamVO savePatientDTO);

	/**
	 * 根据条件获取事项
	 *
	 * @param patientReqVO
	 * @return
	 */
	List<ToDoListRespDTO> getRecordsByParam(QuestionnairePatientReqVO patientReqVO);

	/**
	 * 根据条件获取问卷患者记录
	 *
	 * @param questionnairePatientReqVO
	 * @return
	 */
	List<QuestionnairePatientDO> listByParam(QuestionnairePatientReqVO questionnairePatientReqVO);

	/**
	 * 查询 下载短信、短信发送成功列表
	 *
	 * @param messageParamsVO
	 * @return
	 */
	List<MessageRecordRespVO> getMessageRecordByParams(QuesMessageRecordParamsVO messageParamsVO);

	/**
	 * 分页查询问卷发送记录
	 *
	 * @param questionnairePatientReqVO
	 * @return
	 */
	Page<RecordListRespDTO> getSendRecordPageByParams(QuestionnairePatientReqVO questionnairePatientReqVO);

	/**
	 * 获取问卷重复发送次数
	 * @param paramVO
	 * @return
	 */
	Integer getQuestionnairePatientRepeatSendNum(QuestionnaireStatsParamVO paramVO);
}
