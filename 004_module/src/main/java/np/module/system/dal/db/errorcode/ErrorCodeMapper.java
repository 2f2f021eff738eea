/*
 * Error-code mapper that adds two typed queries to BaseMapperX.
 */
package np.module.system.dal.db.errorcode;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.system.dal.dataobject.errorcode.ErrorCodeDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 错误码 Mapper
 */
@Mapper
public interface ErrorCodeMapper extends BaseMapperX<ErrorCodeDO> {

    /**
     * Selects every row whose code is in the given collection.
     */
    default List<ErrorCodeDO> selectListByCodes(Collection<Integer> codes) {
        return selectList(ErrorCodeDO::getCode, codes);
    }

    /**
     * Always filters by application name, and minUpdateTime adds a strictly-greater-than bound on
     * update time, so a row updated exactly at that moment is not returned again.
     */
    default List<ErrorCodeDO> selectListByApplicationNameAndUpdateTimeGt(String applicationName, LocalDateTime minUpdateTime) {
        return selectList(new LambdaQueryWrapperX<ErrorCodeDO>()
                .eq(ErrorCodeDO::getApplicationName, applicationName)
                .gtIfPresent(ErrorCodeDO::getUpdateTime, minUpdateTime));
    }

}
