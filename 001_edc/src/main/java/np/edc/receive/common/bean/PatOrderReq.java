/*
 * Pairs a batch of PatOrder changes with the Inpatient records whose nursing level must be
 * adjusted, so both travel together as one request.
 */
package np.edc.receive.common.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import np.edc.receive.common.dal.dataobject.Inpatient;
import np.edc.receive.common.dal.dataobject.PatOrder;

/**
 * Both lists start as null when built with the no-argument constructor.
 */
@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
@Accessors(chain = true)
public class PatOrderReq {
    /**
     * 当前批量所有新增、删除和修改的医嘱
     */
    private List<PatOrder> orderList;

    /**
     * 需要调护理等级的患者
     */
    private List<Inpatient> nursingLevelList;

}
