/*
 * Declares the InfoSynInit mapper, which adds no methods beyond BaseMapperX.
 */
package np.edc.collect.dal.mysql.conf;

import np.edc.collect.dal.dataobject.conf.InfoSynInit;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InfoSynInitMapper extends BaseMapperX<InfoSynInit> {

}
