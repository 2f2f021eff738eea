/*
 * Declares the MyBatis-Plus service for pre-consultation result rows, plus one call that saves a
 * patient's result and returns its id.
 */
package np.wx.service.preConsultation;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.preConsultation.PreConsultationResultInfoDO;
import np.wx.dal.vo.PreConsultationPatientVo;

public interface PreConsultationResultInfoService extends IService<PreConsultationResultInfoDO> {

    String savePatientResult(PreConsultationPatientVo preConsultationResultInfoVo);
}
