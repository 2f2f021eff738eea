/*
 * Declares the service that stores questionnaire-to-patient link rows built from a push request.
 */
package np.wx.service.questionnaire;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.questionnaire.QuestionnairePatientDO;
import np.wx.dal.vo.questionnaire.QuestionnairePatientParamVo;

public interface QuestionnairePatientService extends IService<QuestionnairePatientDO> {
    /**
     * 保存
     */
    void saveBatchPatients(QuestionnairePatientParamVo paramVO);
}
