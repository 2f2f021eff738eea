/*
 * Gives MyBatis-Plus generic CRUD access to MaterialSendRecordDO rows, with no custom queries
 * added.
 */
package np.wx.dal.mapper.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.material.MaterialSendRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MaterialSendRecordMapper extends BaseMapper<MaterialSendRecordDO> {


}
