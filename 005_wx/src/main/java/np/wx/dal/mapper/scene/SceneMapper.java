package np.wx.dal.mapper.scene;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.scene.SceneDO;

import org.apache.ibatis.annotations.Mapper;

/*
 * 场景表
 */
@Mapper
public interface SceneMapper extends BaseMapper<SceneDO> {

}
