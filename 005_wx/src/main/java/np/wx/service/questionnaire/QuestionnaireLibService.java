/*
 * Declares the questionnaire library service: looking questionnaires up as material details,
 * starting a push of questionnaires to patients, and adding to each questionnaire's send count.
 * The count map has questionnaire ids as keys and the amounts to add as values.
 */
package np.wx.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.dal.vo.questionnaire.QuestionnairePatientParamVo;

public interface QuestionnaireLibService extends IService<QuestionnaireLibDO> {

    /**
     * 通过ids和hosid查询问卷列表信息
     *
     * @param ids    - 选中的ids
     */
    List<MaterialDetailVo> listInIdsAndHospId(List<String> ids, String hospId);

    /**
     * 保存问卷的推送
     */
    void savePatients(QuestionnairePatientParamVo paramVO);

    /**
     * 批量更新的sendNum
     */
    void updateSendNumByIds(Map<String, Integer> quesSendNumMap);
}
