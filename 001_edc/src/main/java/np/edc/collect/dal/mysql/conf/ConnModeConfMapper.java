/*
 * Reads connection-mode configuration rows by a single id or by a list of ids through lambda query
 * wrappers, and returns a list from both lookups.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;

import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * 数据获取方式配置表
 */
@Mapper
public interface ConnModeConfMapper extends BaseMapperX<ConnModeConf> {

    /**
     * Returns a List rather than one entity, because it goes through selectList with an id
     * equality condition.
     */
    default List<ConnModeConf> getById(Integer id){
        return selectList(new LambdaQueryWrapperX<ConnModeConf>()
                .eqIfPresent(ConnModeConf::getId,id));
    }

    /**
     * Batch form of getById that runs a single IN query over idList and has no ORDER BY, so the
     * rows need not follow idList order.
     */
    default List<ConnModeConf> getByIdIn(List<Integer> idList){
        return selectList(new LambdaQueryWrapperX<ConnModeConf>()
                .inIfPresent(ConnModeConf::getId,idList));
    }
}
