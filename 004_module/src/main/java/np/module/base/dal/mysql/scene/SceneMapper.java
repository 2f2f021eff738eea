/*
 * Reads scene records. getListByHospId and getSceneDetail have no default body, so their SQL comes
 * from a mapped statement outside this interface and must use the @Param names hospId, keyword,
 * teamId and id. listByParam instead builds its query in code from a SceneListReqDTO, filtering by
 * team, hospital, status, name text and an id list.
 */
package np.module.base.dal.mysql.scene;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.scene.dto.req.SceneListReqDTO;
import np.module.base.api.scene.dto.resp.SceneListRespDTO;
import np.wx.dal.dataobject.scene.SceneDO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 场景 Mapper
 *
 */
@Mapper
public interface SceneMapper extends BaseMapper<SceneDO> {

    List<SceneListRespDTO> getListByHospId(@Param("hospId") String hospId, @Param("keyword") String keyword , @Param("teamId") String teamId);

    SceneListRespDTO getSceneDetail(@Param("id") String id);

    default List<SceneDO> listByParam(SceneListReqDTO reqDTO) {
        return selectList(new LambdaQueryWrapperX<SceneDO>()
                .eqIfPresent(SceneDO::getTeamId, reqDTO.getTeamId())
                .eqIfPresent(SceneDO::getHospitalId, reqDTO.getHospId())
                .eqIfPresent(SceneDO::getStatus, reqDTO.getStatus())
                .likeIfPresent(SceneDO::getName, reqDTO.getKeyword())
                .inIfPresent(SceneDO::getId, reqDTO.getIdList())
        );
    }
}
