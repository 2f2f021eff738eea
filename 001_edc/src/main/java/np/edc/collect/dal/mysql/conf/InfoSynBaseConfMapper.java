/*
 * Declares the MyBatis mapper for InfoSynBaseConf rows. Generic CRUD comes from BaseMapperX.
 */
package np.edc.collect.dal.mysql.conf;

import java.util.List;

import np.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface InfoSynBaseConfMapper extends BaseMapperX<InfoSynBaseConf> {

    default List<InfoSynBaseConf> getBySynTypeIn(List<String> synTypeList) {

        return null;
    }
}
