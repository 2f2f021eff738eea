/*
 * Looks up the API info row for one app id through a single-row select built with a lambda query
 * wrapper.
 */
package np.edc.receive.common.dal.mysql;

import np.edc.receive.common.dal.dataobject.ApiInfoDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ApiInfoMapper extends BaseMapperX<ApiInfoDO> {

    default ApiInfoDO getByAppId(String appId) {
        return selectOne(new LambdaQueryWrapperX<ApiInfoDO>()
                .eq(ApiInfoDO::getAppId, appId));
    }
}
