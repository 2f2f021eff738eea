package np.wx.dal.mapper.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.material.ResourcesDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 资源库的Mapper
 */
@Mapper
public interface ResourcesMapper extends BaseMapper<ResourcesDO> {

}
