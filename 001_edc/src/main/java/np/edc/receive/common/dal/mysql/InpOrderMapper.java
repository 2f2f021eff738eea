/*
 * Reads and updates inpatient order schedule rows. Three status updates each take the whole
 * schedule object, bound under the name inp. A barcode update writes status, status text and end
 * time for one patient's barcode. A batched lookup fetches schedules by unique index.
 */
package np.edc.receive.common.dal.mysql;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.edc.receive.common.dal.dataobject.InpOrderSchedule;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InpOrderMapper extends BaseMapperX<InpOrderSchedule> {

    void updateStatus(@Param("inp") InpOrderSchedule inp);

    void updateStatusAndExecuteTime(@Param("inp") InpOrderSchedule inp);

    void updateStatusAndEndTime(@Param("inp") InpOrderSchedule inp);

    /**
     * Returns a new list, which is empty when the input is empty and then no query runs. Otherwise
     * the indexes are split into chunks of at most 999, with one IN query per chunk: 2000 indexes
     * give queries of 999, 999 and 2. Results are appended in chunk order, and duplicate indexes
     * are not removed first.
     */
    default List<InpOrderSchedule> selectAllByUniqueIndex(List<String> uniqueIndexList) {
        if(Common.isEmpty(uniqueIndexList)) {
            return new ArrayList<>();
        }
        List<InpOrderSchedule> retList = new ArrayList<>();
        Lists.partition(uniqueIndexList, 999).stream().forEach(p -> {
            List<InpOrderSchedule> list = selectList(
                    new LambdaQueryWrapperX<InpOrderSchedule>()
                            .in(InpOrderSchedule::getUniqueIndex, p)
            );
            // A chunk that matches no rows adds nothing, so a result with no rows is never added.
            retList.addAll(Common.isEmpty(list) ? new ArrayList<>() : list);
        });
        return retList;
    }

    void updateByBarcode(@Param("patUid") String patUid, @Param("barcode") String barcode, @Param("status") String status, @Param(
            "statusText") String statusText, @Param("endTime") Date endTime);

}
