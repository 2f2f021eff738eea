package np.module.base.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.questionnaire.dto.resp.QuesReportRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuesStatsDetailRespDTO;
import np.module.base.api.questionnaire.dto.resp.QuestionnaireStatsRespDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireStatsRecordDO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnaireStatsParamVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsReqVO;
import np.module.system.controller.admin.questionnaire.vo.req.QuestionnaireStatsSubjectReqVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuesStatsDetailExportRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionReportRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireQuestionRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireScoreRespVO;
import np.module.system.controller.admin.questionnaire.vo.resp.QuestionnaireSubjectRespVO;

/**
 * @Description 问卷统计子表信息
 */
public interface QuestionnaireStatsRecordService extends IService<QuestionnaireStatsRecordDO> {

	/**
	 * 根据问卷id获取统计结果
	 *
	 * @param paramsVO
	 * @return List<QuestionnaireSubjectRespVO>
	 */
	List<QuestionnaireSubjectRespVO> getStatsByQuesId(QuestionnaireStatsParamVO paramsVO);

	/**
	 * 根据条件获取统计记录
	 *
	 * @param paramsVO
	 * @return
	 */
	List<QuestionnaireStatsRecordDO> listByParams(QuestionnaireStatsParamVO paramsVO);

	/**
	 * 查询问卷统计详情
	 *
	 * @param reqVO
	 * @return List<QuestionnaireStatsRespDTO>
	 */
	List<QuestionnaireStatsRespDTO> queryStatsDataByParams(QuestionnaireStatsReqVO reqVO);

	/**
	 * 根据题目id查询对应标签选项数量统计情况
	 *
	 * @param statsSubjectReqVO
	 * @return
	 */
	List<QuestionnaireQuestionRespVO> queryStatsBySubject(QuestionnaireStatsSubjectReqVO statsSubjectReqVO);

	/**
	 * 获取患者得分情况
	 *
	 * @param statsReqVO
	 * @return
	 */
	List<QuestionnaireScoreRespVO> queryQuestionnaireScoreByPatient(QuestionnaireStatsSubjectReqVO statsReqVO);

	/**
	 * 分页查询答题次数
	 *
	 * @param paramsVO
	 * @return PageResult<QuesStatsDetailRespDTO>
	 */
	PageResult<QuesStatsDetailRespDTO> getQuestionStatsDetailByParam(QuestionnaireStatsReqVO paramsVO);

	/**
	 * 获取问卷详细报告
	 *
	 * @param paramsVO
	 * @return
	 */
	List<QuesReportRespDTO> getQuestionnaireReport(QuestionnaireStatsReqVO paramsVO);

	/**
	 * 获取所有填写次数的摘要列表
	 *
	 * @param paramsVO
	 * @return
	 */
	PageResult<QuesReportRespDTO> getSummaryQuestionnaireReport(QuestionnaireStatsReqVO paramsVO);

	/**
	 * 导出语言描述部分
	 *
	 * @param paramsVO
	 * @return
	 */
	QuestionReportRespVO exportQuestionnaireReport(QuestionnaireStatsReqVO paramsVO);

	/**
	 * 导出统计详情
	 * @param reqVO
	 * @return
	 */
	QuesStatsDetailExportRespVO exportQuestionStatsDetailByParam(QuestionnaireStatsReqVO reqVO);
}
