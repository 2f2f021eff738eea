/*
 * MyBatis mapper for InterfaceParam rows in table CT_INTERFACE_PARAM; it declares no methods and
 * inherits what BaseMapperX offers.
 */
package np.edc.collect.dal.mysql.conf;

import np.edc.collect.dal.dataobject.conf.InterfaceParam;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InterfaceParamMapper extends BaseMapperX<InterfaceParam> {

}
