/*
 * Stores and reads the per-question answers of one questionnaire submission, with rows grouped by
 * a quesPatientId value. Saving replaces a whole group: it deletes the group's old rows and then
 * inserts new ones, joining each list field into a comma-separated string. Reading splits those
 * strings back into lists, ordered by question number. Other methods move a group to another
 * patientId, delete several groups, pass a query to the mapper, or group rows by quesPatientId.
 */
package np.module.base.service.questionnaire.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.data.Common;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.questionnaire.dto.QuestionResultInfoDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireResultInfoDO;
import np.module.base.dal.mysql.questionnaire.QuestionnaireResultInfoMapper;
import np.module.base.service.questionnaire.QuestionnaireResultInfoService;
import np.module.system.controller.admin.questionnaire.vo.QuesResultInfoParamVO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 问卷结果子题目回答表
 */


@Service
public class QuestionnaireResultInfoServiceImpl extends ServiceImpl<QuestionnaireResultInfoMapper, QuestionnaireResultInfoDO> implements QuestionnaireResultInfoService {

	/**
	 * Used only by listByParam for the mapper's own query. The other methods use the query helpers
	 * inherited from ServiceImpl.
	 */
	@Resource
	private QuestionnaireResultInfoMapper quesResultInfoMapper;

	/**
	 * The delete and the inserts run in one transaction that rolls back on any exception, so a
	 * failed insert leaves the old answers in place.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void saveOrUpdateBatchByParams(QuestionnaireResultReqDTO resultDTO) {
		// An empty or null result list returns before the delete, so an empty submission keeps the
		// existing rows.
		if (resultDTO.getResultList() == null || resultDTO.getResultList().isEmpty()) {
			return;
		}
		// Removing the group first means saving the same submission again replaces its rows
		// instead of adding duplicates.
		remove(new QueryWrapper<QuestionnaireResultInfoDO>().lambda()
				.eq(QuestionnaireResultInfoDO::getQuesPatientId, resultDTO.getQuesPatientId()));
		List<QuestionnaireResultInfoDO> quesResultInfoList = resultDTO.getResultList().stream()
				.map(e -> {
					QuestionnaireResultInfoDO quesResultInfoDO = BeanUtils.toBean(e, QuestionnaireResultInfoDO.class);
					// Each row gets a new random id, so row ids change on every save.
					quesResultInfoDO.setId(IdUtil.fastSimpleUUID());
					// The questionnaire, patient and group ids come from the request, not from the
					// item, so every row in a batch shares them.
					quesResultInfoDO.setQuesId(resultDTO.getQuesId());
					quesResultInfoDO.setPatientId(resultDTO.getPatientId());
					quesResultInfoDO.setQuesPatientId(resultDTO.getQuesPatientId());
					// A list such as ["A","C"] is stored as "A,C". A null or empty list skips the
					// setter, and the same holds for the four lists below.
					if (e.getAnswerList() != null && !e.getAnswerList().isEmpty()) {
						quesResultInfoDO.setAnswer(String.join(",", e.getAnswerList()));
					}
					if (e.getScoreList() != null && !e.getScoreList().isEmpty()) {
						quesResultInfoDO.setScore(String.join(",", e.getScoreList()));
					}
					if (e.getRateList() != null && !e.getRateList().isEmpty()) {
						quesResultInfoDO.setRate(String.join(",", e.getRateList()));
					}
					if (e.getOverallRateList() != null && !e.getOverallRateList().isEmpty()) {
						quesResultInfoDO.setOverallRate(String.join(",", e.getOverallRateList()));
					}
					if (e.getRecommendRateList() != null && !e.getRecommendRateList().isEmpty()) {
						quesResultInfoDO.setRecommendRate(String.join(",", e.getRecommendRateList()));
					}
					return quesResultInfoDO;
				}).toList();
		if (quesResultInfoList == null || quesResultInfoList.isEmpty()) {
			return;
		}
		saveBatch(quesResultInfoList);
	}

	/**
	 * Reverses the joins done by the save method. For example, "A,C" becomes ["A","C"].
	 * String.split drops trailing empty parts, so "A,," becomes ["A"]. A value that contained a
	 * comma comes back as separate elements.
	 */
	@Override
	public List<QuestionResultInfoDTO> listByQuesPatientId(String quesPatientId) {
		LambdaQueryWrapper<QuestionnaireResultInfoDO> quesLQW = new LambdaQueryWrapper<QuestionnaireResultInfoDO>()
				.eq(QuestionnaireResultInfoDO::getQuesPatientId, quesPatientId)
				.orderByAsc(QuestionnaireResultInfoDO::getQuestionNum);
		List<QuestionnaireResultInfoDO> quesResultInfoList = list(quesLQW);
		if (quesResultInfoList == null || quesResultInfoList.isEmpty()) {
			// Both this empty list and the list built by Stream.toList are unmodifiable.
			return List.of();
		}
		return quesResultInfoList.stream()
				.map(e -> {
					QuestionResultInfoDTO quesResultInfoDTO = BeanUtils.toBean(e, QuestionResultInfoDTO.class);
					if (e.getAnswer() != null && !e.getAnswer().isEmpty()) {
						quesResultInfoDTO.setAnswerList(Arrays.stream(e.getAnswer().split(",")).toList());
					}
					if (e.getScore() != null && !e.getScore().isEmpty()) {
						quesResultInfoDTO.setScoreList(Arrays.stream(e.getScore().split(",")).toList());
					}
					if (e.getRate() != null && !e.getRate().isEmpty()) {
						quesResultInfoDTO.setRateList(Arrays.stream(e.getRate().split(",")).toList());
					}
					if (e.getOverallRate() != null && !e.getOverallRate().isEmpty()) {
						quesResultInfoDTO.setOverallRateList(Arrays.stream(e.getOverallRate().split(",")).toList());
					}
					if (e.getRecommendRate() != null && !e.getRecommendRate().isEmpty()) {
						quesResultInfoDTO.setRecommendRateList(Arrays.stream(e.getRecommendRate().split(",")).toList());
					}
					return quesResultInfoDTO;
				}).toList();
	}

	/**
	 * Sets patientId on every row of the given groups. A null or empty list does nothing.
	 */
	@Override
	public void updatePatientIdInQuesPatientId(List<String> quesPatientIds, String patientId) {
		if (quesPatientIds == null || quesPatientIds.size() == 0) {
			return;
		}
		update(new UpdateWrapper<QuestionnaireResultInfoDO>().lambda()
				.in(QuestionnaireResultInfoDO::getQuesPatientId, quesPatientIds)
				.set(QuestionnaireResultInfoDO::getPatientId, patientId)
		);
	}

	@Override
	public void removeBatchByQuesPatientId(List<String> quesPatientIds) {
		// A null or empty list returns before any delete is issued.
		if (quesPatientIds == null || quesPatientIds.size() <= 0) {
			return;
		}
		remove(new QueryWrapper<QuestionnaireResultInfoDO>().lambda().in(QuestionnaireResultInfoDO::getQuesPatientId, quesPatientIds));
	}

	@Override
	public List<QuestionnaireResultInfoDO> listByParam(QuesResultInfoParamVO paramVO) {
		return quesResultInfoMapper.listByParam(paramVO);
	}

	/**
	 * When quesId is empty, the condition is left out, so rows of every questionnaire are grouped.
	 * Each group keeps the question-number order, because groupingBy appends rows in stream order.
	 * A row with a null quesPatientId makes groupingBy throw.
	 */
	@Override
	public Map<String, List<QuestionnaireResultInfoDO>> getQuestionnaireResultInfoMap(String quesId) {
		LambdaQueryWrapper<QuestionnaireResultInfoDO> queryWrapper = new QueryWrapper<QuestionnaireResultInfoDO>().lambda()
				.eq(!Common.isEmpty(quesId), QuestionnaireResultInfoDO::getQuesId, quesId)
				.orderByAsc(QuestionnaireResultInfoDO::getQuestionNum);
		return this.list(queryWrapper).stream()
				.collect(Collectors.groupingBy(QuestionnaireResultInfoDO::getQuesPatientId));
	}
}
