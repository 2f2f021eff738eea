/*
 * Declares the service for tag codes attached to a pre-consultation library entry: a bulk replace
 * keyed by module name, and a lookup grouped by numeric module type.
 */
package np.module.base.service.preConsultation;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.preConsultation.PreConsultationLibRefTagDO;

public interface PreConsultationLibRefTagService extends IService<PreConsultationLibRefTagDO> {
    void saveOrUpdateByModuleType(Map<String, List<String>> codeAndModuleTypeList, String preConsultationLibId);

    Map<Integer, List<PreConsultationLibRefTagDO>> getCodeListById(String id);
}
