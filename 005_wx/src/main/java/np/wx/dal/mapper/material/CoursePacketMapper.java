/*
 * Gives MyBatis-Plus generic CRUD access to CoursePacketDO rows, with no custom queries added.
 */
package np.wx.dal.mapper.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.material.CoursePacketDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoursePacketMapper extends BaseMapper<CoursePacketDO> {

}
