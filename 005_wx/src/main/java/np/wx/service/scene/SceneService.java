/*
 * Contract for fetching a scene by its state value within a hospital.
 */
package np.wx.service.scene;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.scene.SceneDO;

public interface SceneService extends IService<SceneDO> {
    SceneDO getByIdAndHospId(String state,String hospId);

}
