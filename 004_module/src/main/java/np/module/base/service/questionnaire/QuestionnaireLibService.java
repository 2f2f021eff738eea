package np.module.base.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.questionnaire.dto.QuesStatsSortDTO;
import np.module.base.api.questionnaire.dto.QuestionDetailDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireListReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireSaveReqDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireStatsReqDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionDetailRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.system.controller.admin.patient.vo.PatientRespVO;
import np.module.system.controller.admin.questionnaire.QuestionnairePatientParamVO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnairePageParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnairePatientExportReqVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnairePatientRespVO;

/**
 * @Description: 问卷库表
 */
public interface QuestionnaireLibService extends IService<QuestionnaireLibDO> {

	/**
	 * 分页查询问卷列表
	 *
	 * @param reqDTO
	 * @return
	 */
	PageResult<QuestionDetailRespDTO> pageQuestionnaireList(QuestionnaireListReqDTO reqDTO);

	/**
	 * 新增或编辑问卷
	 *
	 * @param reqDTO
	 * @return
	 */
	QuestionDetailRespDTO saveOrEditQuestionnaire(QuestionnaireSaveReqDTO reqDTO);

	/**
	 * 根据id查询详情
	 *
	 * @param quesId
	 * @return
	 */
	QuestionDetailRespDTO getQuestionnaireById(String quesId);

	/**
	 * 根据问卷id获取问卷下患者
	 *
	 * @param quesId
	 * @param categoryId
	 * @param hospitalId
	 * @return
	 */
	List<PatientRespVO> getPatientsByQuestionnaireId(String quesId, String categoryId, String hospitalId);

	/**
	 * 获取已启用问卷的简洁信息（id 与 name）
	 *
	 * @param reqDTO
	 * @return List<MaterialsSimpleRespDTO>
	 */
	List<MaterialsSimpleRespDTO> getSimpleQuestionnaire(MaterialsSimpleReqDTO reqDTO);

	/**
	 * 分页获取已启用问卷的简洁信息（id 与 name）
	 *
	 * @param reqDTO
	 * @return PageResult<MaterialsSimpleRespDTO>
	 */
	PageResult<MaterialsSimpleRespDTO> getSimpleQuestionnairePage(MaterialsSimpleReqDTO reqDTO);

	/**
	 * 获取对应ids的问卷信息（id 与 name）
	 *
	 * @param ids
	 * @param hospitalId
	 * @return List<MaterialsSimpleRespDTO>
	 */
	List<MaterialsSimpleRespDTO> listInIdsAndHospId(List<String> ids, String hospitalId);

	/**
	 * 启用or停用问卷
	 *
	 * @param quesId
	 * @param quesStatus
	 */
	void changeStatus(String quesId, String quesStatus);

	/**
	 * 获取问卷已填写（已测评）患者列表
	 *
	 * @param quesPatientParamVO
	 * @return
	 */
	QuestionnairePatientRespVO getQuestionnairePatientListById(QuestionnairePatientExportReqVO quesPatientParamVO);

	/**
	 * 保存患者列表
	 *
	 * @param patientParamVO
	 */
	void savePatients(QuestionnairePatientParamVO patientParamVO);

	/**
	 * 获取各项筛查有在待办事项中（待填写）的事项
	 *
	 * @param patientIds
	 * @param user       当前登录人用户信息
	 * @return
	 */
	Map<String, List<ToDoListRespDTO>> mapRecordInPatientIds(List<String> patientIds, HospitalUserDO user);

	/**
	 * 根据条件查询问卷
	 *
	 * @param paramVO
	 * @return
	 */
	List<QuestionnaireLibDO> listByParams(QuestionnairePageParamVO paramVO);

	/**
	 * 根据条件生成问卷结果
	 *
	 * @param reqDTO
	 */
	void statsQuestionDataByParams(QuestionnaireStatsReqDTO reqDTO);

	/**
	 * 修改问卷发送数
	 *
	 * @param quesIds
	 */
	void updateSendNumByIds(Map<String, Integer> quesIds);

	/**
	 * 同步问卷填写次数
	 *
	 * @param quesId
	 */
	void syncQuestionStats(String quesId);

	/**
	 * 获取问卷题目信息
	 *
	 * @param quesLib
	 * @return
	 */
	List<QuestionDetailDTO> getQuestionDetailList(QuestionnaireLibDO quesLib);

	/**
	 * 获取问卷排序信息
	 *
	 * @param quesId
	 * @return
	 */
	QuesStatsSortDTO getQuestionStatsSortedInfoById(String quesId);

	/**
	 * 修改排序信息
	 *
	 * @param sortInfo
	 */
	void setQuesStatsSortInfo(QuesStatsSortDTO sortInfo);

	/**
	 * 简洁问卷题目
	 *
	 * @param reqDTO
	 * @return
	 */
	List<QuestionDetailRespDTO> getSimpleQuestionList(QuestionnaireListReqDTO reqDTO);
}
