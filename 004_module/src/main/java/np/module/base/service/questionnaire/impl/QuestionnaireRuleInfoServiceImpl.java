/*
 * Stores and evaluates the score bands that turn a questionnaire's total score into a result and
 * detail text. Saving replaces a questionnaire's whole rule set at once. Lookup by questionnaire
 * id returns the rules as DTOs. Scoring scans every rule of a questionnaire for the band that
 * holds the score. All three methods key the rules on the questionnaire id kept in each rule row.
 */
package np.module.base.service.questionnaire.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.framework.common.util.object.BeanUtils;
import np.module.base.api.questionnaire.dto.QuestionnaireRuleInfoDTO;
import np.module.base.api.questionnaire.dto.req.QuestionnaireSaveReqDTO;
import np.module.base.api.questionnaire.dto.resp.PatientResultRespDTO;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireRuleInfoDO;
import np.module.base.dal.mysql.questionnaire.QuestionnaireRuleInfoMapper;
import np.module.base.service.questionnaire.QuestionnaireRuleInfoService;

import org.springframework.stereotype.Service;

/**
 * @Description : 问卷生成规则 ServiceImpl
 */
@Service
public class QuestionnaireRuleInfoServiceImpl extends ServiceImpl<QuestionnaireRuleInfoMapper, QuestionnaireRuleInfoDO> implements QuestionnaireRuleInfoService {

    /**
     * Deletion runs first and always, so a null or empty rule list leaves the questionnaire with
     * no rules at all.
     */
    @Override
    public void saveOrUpdateRuleList(QuestionnaireSaveReqDTO reqDTO) {
        //1.先根据问卷id删除原有规则
        remove(new QueryWrapper<QuestionnaireRuleInfoDO>().lambda().eq(QuestionnaireRuleInfoDO::getQuesId,reqDTO.getId()));
        //2.再新增本次规则
        if(reqDTO.getRuleInfoDTOList() != null && !reqDTO.getRuleInfoDTOList().isEmpty()){
            // The copied rules get fresh UUID ids and are bound to the request's questionnaire id
            // and creator, so any id or questionnaire id sent in the DTOs is overwritten.
            List<QuestionnaireRuleInfoDO> ruleInfoDOList = BeanUtils.toBean(reqDTO.getRuleInfoDTOList(), QuestionnaireRuleInfoDO.class);
            ruleInfoDOList.stream().forEach(qrido->{
                qrido.setId(IdUtil.fastSimpleUUID());
                qrido.setQuesId(reqDTO.getId());
                qrido.setCreator(reqDTO.getCreator());
            });
            saveBatch(ruleInfoDOList);
        }
    }

    /**
     * 根据规则获取对应评分
     * @param quesId 问卷id
     * @param totalScore 总得分
     * @return
     */
    @Override
    public PatientResultRespDTO getResultByQIdAndScore(String quesId, Integer totalScore) {
        // Comparisons below unbox totalScore, so it must be non-null whenever a rule has a bound.
        List<QuestionnaireRuleInfoDO> quesRuleList = list(new LambdaQueryWrapper<QuestionnaireRuleInfoDO>().eq(QuestionnaireRuleInfoDO::getQuesId,quesId));
        PatientResultRespDTO patientResultRespDTO = new PatientResultRespDTO();
        if(quesRuleList != null && !quesRuleList.isEmpty()){
            // A rule matches when minScore <= totalScore < maxScore, and a null bound is left
            // open. For min 10 and max 20, a score of 15 matches while 20 does not. A match does
            // not stop the loop, so when bands overlap the last matching rule in list order sets
            // the result.
            for (QuestionnaireRuleInfoDO qrido : quesRuleList) {
                //如果存在其中有两项为null的，那就说明为唯一规则
                if((qrido.getMinScore() == null && qrido.getMaxScore() == null) || (qrido.getMaxScore() == null && totalScore < qrido.getMinScore()) || (qrido.getMinScore() == null && totalScore >= qrido.getMaxScore()) || (qrido.getMaxScore() != null && totalScore >= qrido.getMaxScore()) || (qrido.getMinScore() != null && totalScore < qrido.getMinScore())){
                    //如果这条规则中有两个值是空的话，说明这是这份问卷唯一的一条规则，那么直接返回吧。
                    if((qrido.getMinScore() == null && qrido.getMaxScore() == null) && (quesRuleList.size() == 1)){     //限制条件：这份问卷只能有一条规则
                        // A rule with both bounds null is used only when it is the questionnaire's
                        // sole rule; otherwise it is skipped like a miss.
                        patientResultRespDTO.setResult(qrido.getResult());
                        patientResultRespDTO.setDetail(qrido.getDetail());
                        break;
                    }
                    //如果不是唯一规则的话，没匹配上，那就过继续遍历
                    else {
                        continue;
                    }
                }else {
                    //匹配到了对应的总分了
                    patientResultRespDTO.setResult(qrido.getResult());
                    patientResultRespDTO.setDetail(qrido.getDetail());
                }

            }
            // Score and questionnaire id are filled in whenever rules exist, even if no band
            // matched and result and detail stay null. With no rules at all the returned DTO is
            // left empty.
            if (patientResultRespDTO != null){
                patientResultRespDTO.setTotalScore(totalScore);
                patientResultRespDTO.setQuesId(quesId);
            }
        }
        return patientResultRespDTO;
    }

    @Override
    public List<QuestionnaireRuleInfoDTO> getRuleInfoListByQuesId(String quesId) {
        List<QuestionnaireRuleInfoDO> list = list(new QueryWrapper<QuestionnaireRuleInfoDO>().lambda().eq(QuestionnaireRuleInfoDO::getQuesId, quesId));
        // Each row is copied field by field into a DTO. Stream.toList gives an unmodifiable list,
        // which is empty when the questionnaire has no rules.
        List<QuestionnaireRuleInfoDTO> collect = list.stream().map(qrido -> BeanUtils.toBean(qrido, QuestionnaireRuleInfoDTO.class)).toList();
        return collect;
    }
}
