/*
 * Builds questionnaire-to-patient link rows, one for each pairing of a questionnaire id with a
 * requested patient that exists. It then reports how many links each questionnaire received so the
 * library can raise its send counts. Patient names and user ids come from patient rows loaded in
 * one query. The send details (time, event, sender, type, source, team) are copied from the
 * request into every row.
 */
package np.wx.service.questionnaire.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.wx.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.wx.dal.mapper.questionnaire.QuestionnairePatientMapper;
import np.wx.dal.vo.questionnaire.QuestionnairePatientParamVo;
import np.wx.service.patient.PatientsService;
import np.wx.service.questionnaire.QuestionnaireLibService;
import np.wx.service.questionnaire.QuestionnairePatientService;

import org.springframework.stereotype.Service;

/**
 * 问卷与患者关联表服务类
 */

@Service
public class QuestionnairePatientServiceImpl extends ServiceImpl<QuestionnairePatientMapper, QuestionnairePatientDO>
        implements QuestionnairePatientService {

    @Resource
    private PatientsService patientsService;

    @Resource
    private QuestionnaireLibService quesLibService;

    /**
     * 保存
     */
    @Override
    public void saveBatchPatients(QuestionnairePatientParamVo paramVO) {
        if (paramVO.getPatientIds() == null || paramVO.getPatientIds().size() == 0) {
            return;
        }
        if (paramVO.getQuesIds() == null || paramVO.getQuesIds().size() == 0) return;

        List<QuestionnairePatientDO> list = new ArrayList<>();
        // Indexes the loaded patients by id, so each requested id can be checked and read without
        // further queries; ids with no patient row are absent from the map.
        Map<String, PatientsDO> patientsDOMap = patientsService.listByIds(paramVO.getPatientIds())
                .stream().collect(Collectors.toMap(PatientsDO::getId, pdo -> pdo));

        // Maps each questionnaire id to the number of links created for it, to be added later to
        // that questionnaire's sendNum.
        Map<String, Integer> quesSendNumMap = new HashMap<>();

        for (String quesId : paramVO.getQuesIds()) {
            Integer quesSendCount = 0;
            for (String patientId : paramVO.getPatientIds()) {
                // Requested ids with no patient row are skipped and not counted: 2 questionnaires
                // with patient ids [a, b, c], where only a and c exist, give 4 rows and a count of
                // 2 for each.
                if (patientsDOMap.containsKey(patientId)) {
                    QuestionnairePatientDO qpdo = new QuestionnairePatientDO();
                    qpdo.setId(IdUtil.fastSimpleUUID());
                    qpdo.setQuesId(quesId);
                    qpdo.setPatientId(patientId);
                    qpdo.setPatientName(patientsDOMap.get(patientId).getName());
                    qpdo.setWxUserId(patientsDOMap.get(patientId).getWxUserId());
                    qpdo.setSendTime(paramVO.getSendTime());
                    // New links start with a total score of zero.
                    qpdo.setTotalScore(0);
                    qpdo.setEventId(paramVO.getEventId());
                    qpdo.setSender(paramVO.getSender());
                    qpdo.setSendType(paramVO.getSendType());
                    qpdo.setSource(paramVO.getSource());
                    qpdo.setTeamId(paramVO.getTeamId());
                    list.add(qpdo);
                    quesSendCount++;
                }
            }
            // Counts for a questionnaire id listed more than once add up; a questionnaire with no
            // matched patients still gets an entry of 0.
            if (quesSendNumMap.containsKey(quesId)) {
                quesSendNumMap.put(quesId, quesSendNumMap.get(quesId) + quesSendCount);
            } else {
                quesSendNumMap.put(quesId, quesSendCount);
            }
        }
        // All links are inserted in one batch, which is skipped when no patient matched.
        if (list.size() > 0) this.saveBatch(list);
        // The map is non-empty here because quesIds was non-empty; entries of 0 leave a count
        // unchanged but still refresh that row's update time.
        if (quesSendNumMap.size() > 0) quesLibService.updateSendNumByIds(quesSendNumMap);
    }
}
