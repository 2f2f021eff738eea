/*
 * Reads data init rows for one sync type.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;

import np.edc.collect.dal.dataobject.conf.InfoSynDataInit;
import np.edc.enums.InfoSynType;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InfoSynDataInitMapper extends BaseMapperX<InfoSynDataInit> {

    /**
     * Passes the enum itself rather than its name(), unlike InfoSynDataConfMapper.getByCond. The
     * SQL value therefore depends on how the enum is type-handled.
     */
    default List<InfoSynDataInit> getByCond(InfoSynType synType) {
        return selectList(new LambdaQueryWrapperX<InfoSynDataInit>()
                .eqIfPresent(InfoSynDataInit::getSynType, synType));
    }
}
