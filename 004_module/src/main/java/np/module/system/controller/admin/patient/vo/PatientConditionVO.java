package np.module.system.controller.admin.patient.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.patient.PatientsDO;

/**
 * 匹配条件返回值
 */
@Data
@Accessors(chain = true)
public class PatientConditionVO implements Serializable {
    /** 客户列表 */
    private List<PatientsDO> patientsDOList;

    /** 条件匹配类，key：条件，value：匹配结果 */
    private Map<String,Boolean> conditionMap;
}
