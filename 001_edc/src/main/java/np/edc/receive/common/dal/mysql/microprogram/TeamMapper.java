/*
 * Gives team rows the plain MyBatis-Plus BaseMapper operations, with no custom queries.
 */
package np.edc.receive.common.dal.mysql.microprogram;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.edc.receive.common.dal.dataobject.microprogram.TeamDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TeamMapper extends BaseMapper<TeamDO> {

}
