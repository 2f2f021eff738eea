/*
 * Exposes the inherited MyBatis-Plus CRUD operations for MaterialDO rows, adding no queries.
 */
package np.wx.dal.mapper.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.material.MaterialDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MaterialMapper extends BaseMapper<MaterialDO> {

}
