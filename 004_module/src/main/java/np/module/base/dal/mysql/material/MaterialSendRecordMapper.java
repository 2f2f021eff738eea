/*
 * Exposes only the generic MyBatis-Plus CRUD inherited from BaseMapper for material send records.
 */
package np.module.base.dal.mysql.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.material.MaterialSendRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MaterialSendRecordMapper extends BaseMapper<MaterialSendRecordDO> {

}
