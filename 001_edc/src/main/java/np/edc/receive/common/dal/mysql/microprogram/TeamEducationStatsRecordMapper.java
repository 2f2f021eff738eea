/*
 * Exposes the team education statistics table only through the inherited BaseMapperX operations,
 * with no queries of its own.
 */
package np.edc.receive.common.dal.mysql.microprogram;

import np.edc.receive.common.dal.dataobject.microprogram.TeamEducationStatsRecordDO;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TeamEducationStatsRecordMapper extends BaseMapperX<TeamEducationStatsRecordDO> {

}
