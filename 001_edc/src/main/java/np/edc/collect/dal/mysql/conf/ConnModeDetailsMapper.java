/*
 * Loads connection-mode detail rows for a set of mode ids, either as a flat list or grouped by
 * mode id, with one query in both cases.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.collect.dal.dataobject.conf.ConnModeDetails;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ConnModeDetailsMapper extends BaseMapperX<ConnModeDetails> {

    /**
     * Groups the rows by modeId, so modeIds 1, 1 and 2 give {1: two rows, 2: one row}. A requested
     * id with no rows gets no key. A row with a null modeId makes groupingBy throw.
     */
    default Map<Integer, List<ConnModeDetails>> getMapByModeIdIn(List<Integer> modeIdList) {
        return getListByModeIdIn(modeIdList).stream().collect(Collectors.groupingBy(ConnModeDetails::getModeId));
    }

    default List<ConnModeDetails> getListByModeIdIn(List<Integer> modeIdList) {
        return selectList(new LambdaQueryWrapperX<ConnModeDetails>()
                .inIfPresent(ConnModeDetails::getModeId, modeIdList));
    }
}
