/*
 * Loads detail rows for many base ids and groups them by their base id in memory.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InfoSynBaseDetailsMapper extends BaseMapperX<InfoSynBaseDetails> {

    /**
     * Runs one IN query, then groups the rows by baseId. For example, baseIds [3, 5] with rows
     * only for 3 give a map that holds key 3 alone, so callers must allow for missing keys.
     */
    default Map<Integer, List<InfoSynBaseDetails>> getByBaseIdIn(List<Integer> baseIdList) {
        return selectList(new LambdaQueryWrapperX<InfoSynBaseDetails>()
                .inIfPresent(InfoSynBaseDetails::getBaseId, baseIdList))
                .stream().collect(Collectors.groupingBy(InfoSynBaseDetails::getBaseId));
    }
}
