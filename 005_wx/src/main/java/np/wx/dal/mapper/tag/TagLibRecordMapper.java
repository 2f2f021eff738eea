/*
 * Exposes the inherited MyBatis-Plus CRUD operations for TagLibRecordDO rows, adding no queries.
 */
package np.wx.dal.mapper.tag;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagLibRecordMapper extends BaseMapper<TagLibRecordDO> {



}
