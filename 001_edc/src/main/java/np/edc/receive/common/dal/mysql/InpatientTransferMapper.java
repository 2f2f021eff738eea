/*
 * Lists a patient's transfer rows sorted by turn-out time, newest first, and returns an empty list
 * rather than null when nothing matches.
 */
package np.edc.receive.common.dal.mysql;

import java.util.ArrayList;
import java.util.List;

import np.edc.receive.common.dal.dataobject.InpatientTransfer;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InpatientTransferMapper extends BaseMapperX<InpatientTransfer> {

    /**
     * Because of the descending sort, index 0 of the result is the transfer with the latest
     * turn-out time.
     */
    default List<InpatientTransfer> selectByPatId(String patId) {
        List<InpatientTransfer> list = selectList(new LambdaQueryWrapperX<InpatientTransfer>()
                .eq(InpatientTransfer::getPatientId, patId)
                .orderByDesc(InpatientTransfer::getTurnOutTime));
        return Common.isEmpty(list) ? new ArrayList<>() : list;
    }

}
