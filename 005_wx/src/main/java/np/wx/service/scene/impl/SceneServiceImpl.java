/*
 * Looks up one scene row by its scene state and hospital id.
 */
package np.wx.service.scene.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.scene.SceneDO;
import np.wx.dal.mapper.scene.SceneMapper;
import np.wx.service.scene.SceneService;

import org.springframework.stereotype.Service;

@Service
public class SceneServiceImpl extends ServiceImpl<SceneMapper, SceneDO> implements SceneService {

    @Override
    public SceneDO getByIdAndHospId(String state, String hospId) {
        // A null or empty state returns null without querying.
        if(state ==null || state.isEmpty()){
            return null;
        }
        // The query is capped at one row, and any exception is swallowed and returned as null, so
        // callers cannot tell a failed query from no match.
        try {
           return getOne(new QueryWrapper<SceneDO>().lambda()
                    .eq(SceneDO::getSceneState,state)
                    .eq(SceneDO::getHospitalId,hospId).last("limit 1"));
        }catch (Exception e){
            return null;
        }
    }
}
