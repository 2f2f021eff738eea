/*
 * Keeps the result rows of one questionnaire-patient record in step with a submitted list, keyed
 * by result type: stored rows are loaded by quesPatientId, matched by type, then inserted, updated
 * or deleted so each submitted type ends up with one row. It also reads those rows back as DTOs,
 * copying the type across under the DTO's field name.
 */
package np.module.base.service.questionnaire.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.util.object.BeanUtils;
import np.module.base.api.questionnaire.dto.QuestionResultDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireResultReqDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientResult;
import np.module.base.dal.mysql.questionnaire.QuestionnairePatientResultMapper;
import np.module.base.service.questionnaire.QuestionnairePatientResultService;

import org.springframework.stereotype.Service;

@Service
public class QuestionnairePatientResultServiceImpl extends ServiceImpl<QuestionnairePatientResultMapper, QuestionnairePatientResult> implements QuestionnairePatientResultService {

	@Resource
	private QuestionnairePatientResultMapper quesResultMapper;

	@Override
	public void saveOrUpdateBatchSubResult(QuestionnaireResultReqDTO resultDTO) {
		// A missing or empty submission returns before any query, so it never clears results that
		// are already stored.
		if (resultDTO.getSubResultList() == null || resultDTO.getSubResultList().size() == 0) {
			return;
		}
		if (StringUtil.isEmpty(resultDTO.getQuesPatientId())) {
			return;
		}
		//查询当前问卷患者结果
		List<String> removeIds = new ArrayList<>();
		// When two stored rows share a result type, the first is kept in the map and the later
		// one's id is queued for deletion, so duplicates collapse to one row.
		Map<String, QuestionnairePatientResult> existMap = list(new LambdaQueryWrapper<QuestionnairePatientResult>()
				.eq(QuestionnairePatientResult::getQuesPatientId, resultDTO.getQuesPatientId()))
				.stream().collect(Collectors.toMap(QuestionnairePatientResult::getQuesResultType, e -> e, (a, b) -> {
					removeIds.add(b.getId());
					return a;
				}));
		List<QuestionnairePatientResult> updateList = new ArrayList<>();
		List<QuestionnairePatientResult> saveList = new ArrayList<>();
		Set<String> handledTypes = new HashSet<>();
		for (QuestionResultDTO sub : resultDTO.getSubResultList()) {
			// Only the first submitted entry of each type is used; later entries with the same
			// type are skipped.
			if (!handledTypes.add(sub.getResultType())) {
				continue;
			}
			QuestionnairePatientResult subResult = BeanUtils.toBean(sub, QuestionnairePatientResult.class);
			subResult.setQuesResultType(sub.getResultType());
			subResult.setQuesId(resultDTO.getQuesId());
			subResult.setQuesPatientId(resultDTO.getQuesPatientId());
			subResult.setPatientId(resultDTO.getPatientId());
			// Reusing the stored id makes the write an update. For example, stored types A and B
			// with submitted A and C give an update of A, an insert of C, and B left in existMap.
			if (existMap.containsKey(sub.getResultType())) {
				subResult.setId(existMap.get(sub.getResultType()).getId());
				updateList.add(subResult);
			} else {
				subResult.setId(IdUtil.fastSimpleUUID());
				saveList.add(subResult);
			}
			// After the loop, existMap holds only stored types absent from this submission, and
			// those rows are deleted below.
			existMap.remove(sub.getResultType());
		}
		if (saveList.size() > 0) {
			saveBatch(saveList);
		}
		if (updateList.size() > 0) {
			updateBatchById(updateList);
		}
		// 删除本次未提交的旧结果
		removeIds.addAll(existMap.values().stream().map(QuestionnairePatientResult::getId).collect(Collectors.toList()));
		if (removeIds.size() > 0) {
			removeByIds(removeIds);
		}
	}

	@Override
	public List<QuestionResultDTO> listByQuesPatientId(String quesPatientId) {
		if (StringUtil.isEmpty(quesPatientId)) {
			return List.of();
		}
		return list(new LambdaQueryWrapper<QuestionnairePatientResult>()
				.eq(QuestionnairePatientResult::getQuesPatientId, quesPatientId)).stream()
				.map(e -> {
					QuestionResultDTO result = BeanUtils.toBean(e, QuestionResultDTO.class);
					// The row and DTO name the type field differently, so it is copied by hand
					// after the bean copy.
					result.setResultType(e.getQuesResultType());
					return result;
				}).collect(Collectors.toList());
	}
}
