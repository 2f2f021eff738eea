/*
 * Fetches data configuration rows by sync type and interface type, then fills in each missing
 * interface column type before returning them.
 */
package np.edc.collect.dal.mysql.conf;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import java.util.List;

import np.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.edc.enums.InfoSynType;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InfoSynDataConfMapper extends BaseMapperX<InfoSynDataConf> {

    /**
     * synType.name() is evaluated before the query is built, so a null synType throws there.
     */
    default List<InfoSynDataConf> getByCond(InfoSynType synType, String interfaceType) {
        List<InfoSynDataConf> confList = selectList(new LambdaQueryWrapperX<InfoSynDataConf>()
                .eqIfPresent(InfoSynDataConf::getSynType, synType.name())
                .eqIfPresent(InfoSynDataConf::getInterfaceType, interfaceType));
        // CollUtil.isNotEmpty covers both a null and an empty result.
        if (CollUtil.isNotEmpty(confList)){
            // A row whose interfaceColumnType is null or empty takes its localColumnType. For
            // example, null with local "varchar" becomes "varchar".
            confList.stream()
                    .filter(x -> StrUtil.isEmpty(x.getInterfaceColumnType()))
                    .forEach(x -> x.setInterfaceColumnType(x.getLocalColumnType()));
        }
        // Returns the same entity objects, changed in place by the fill-in above.
        return confList;
    }
}
