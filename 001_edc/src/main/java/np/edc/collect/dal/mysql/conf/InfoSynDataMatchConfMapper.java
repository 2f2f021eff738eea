/*
 * Loads interface-to-local value matching rows for many sync data ids, grouped per id.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * 接口映射信息配置表
 */
@Mapper
public interface InfoSynDataMatchConfMapper extends BaseMapperX<InfoSynDataMatchConf> {

    /**
     * Runs one IN query over synDataIdIn and groups the rows by synDataId. For example, ids ["a",
     * "b"] with rows only for "a" give a map whose only key is "a".
     */
    default Map<String, List<InfoSynDataMatchConf>> getBySynDataIdIn(List<String> synDataIdIn) {
        return selectList(new LambdaQueryWrapperX<InfoSynDataMatchConf>()
                .inIfPresent(InfoSynDataMatchConf::getSynDataId, synDataIdIn))
                .stream().collect(Collectors.groupingBy(InfoSynDataMatchConf::getSynDataId));
    }
}
