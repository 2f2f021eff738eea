/*
 * Groups the InpOrderSchedule rows to insert and those to update into one request object.
 */
package np.edc.receive.common.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;
import np.edc.receive.common.dal.dataobject.InpOrderSchedule;

/**
 * Chained setters return this, so setSaveList(a).setUpdateList(b) fits in one expression.
 */
@Getter
@Setter
@AllArgsConstructor
@Builder
@NoArgsConstructor
@Accessors(chain = true)
public class InpOrderScheduleReq {
    /**
     * 需要插入的
     */
    private List<InpOrderSchedule> saveList;

    /**
     * 需要更新的
     */
    private List<InpOrderSchedule> updateList;
}
