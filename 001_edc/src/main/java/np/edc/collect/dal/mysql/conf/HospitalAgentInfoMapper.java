/*
 * Looks up hospital agent rows by their names through a lambda query wrapper.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;

import np.edc.collect.dal.dataobject.conf.HospitalAgentInfo;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HospitalAgentInfoMapper extends BaseMapperX<HospitalAgentInfo> {

    /**
     * Uses one IN query over synNameList. A name with no matching row is simply missing from the
     * result, and a name repeated in the list adds no extra rows.
     */
    default List<HospitalAgentInfo> getHospitalAgentInfoByName(List<String> synNameList){
        return selectList(new LambdaQueryWrapperX<HospitalAgentInfo>()
                .inIfPresent(HospitalAgentInfo::getName,synNameList));
    }
}
