/*
 * Declares the scene operations a service must provide on top of the generic MyBatis-Plus IService
 * CRUD for SceneDO: listing, detail, save-or-update, status change, deletion, archive tags and a
 * list filtered by hospital and team.
 */
package np.module.base.service.scene;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.scene.dto.req.SceneListReqDTO;
import np.module.base.api.scene.dto.resp.SceneDetailRespDTO;
import np.module.base.api.scene.dto.resp.SceneListRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.wx.dal.dataobject.scene.SceneDO;

public interface SceneService extends IService<SceneDO> {

    List<SceneListRespDTO> getSceneList(SceneListReqDTO sceneListReqDTO);

    void changeStatus(String sceneId, String status);

    void deleteScene(String id);

    SceneDetailRespDTO getSceneDetail(String id);

    /**
     * Takes the same DTO type that getSceneDetail returns, so one type serves both reading and
     * writing a scene.
     */
    void saveOrUpdateScene(SceneDetailRespDTO sceneDetailRespDTO);

    List<TagLibDTO> getArchiveTagList(String sceneId);

    List<HospitalEnumRespDTO> getSimpleList(String hospitalId, String teamId);

    /**
     * Shares getSceneList's request type but returns SceneDO entities instead of response DTOs.
     */
    List<SceneDO> listByParam(SceneListReqDTO sceneListReqDTO);
}
