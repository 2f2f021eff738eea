/*
 * Declares the MyBatis-Plus service for pre-consultation library rows, plus a lookup that turns
 * rows chosen by id list and hospital into material details.
 */
package np.wx.service.preConsultation;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.wx.dal.vo.material.MaterialDetailVo;

public interface PreConsultationLibService extends IService<PreConsultationLibDO> {

    List<MaterialDetailVo> listInIdsAndHospId(List<String> ids, String hospId);
}
