package np.module.base.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.module.base.dal.dataobject.material.CoursePacketArticleDO;
import np.module.base.dal.dataobject.material.CoursePacketDO;

/**
 * 教育中心-课程包文章Service接口
 *
 */
public interface CoursePacketArticleService extends IService<CoursePacketArticleDO> {
    /**
     * 保存或更新课程包下的文章
     *
     * @param coursePacketRecord 课程包记录
     * @param articleRespDTOList 文章列表
     */
    void addOrUpdateByPacket(CoursePacketDO coursePacketRecord, List<CoursePacketArticleRespDTO> articleRespDTOList);

    /**
     * 根据课程包ID获取课程包文章列表
     *
     * @param packetId 课程包ID
     * @return 课程包文章列表
     */
    List<CoursePacketArticleRespDTO> getListByPacketId(String packetId);

    /**
     * 根据课程包IDS获取课程包文章列表
     *
     * @param packetIds 课程包id
     * @return 课程包文章
     */
    Map<String, List<CoursePacketArticleRespDTO>> mapPacketIdByPacketIds(List<String> packetIds);

    /**
     * 根据课程包ID和版本获取课程包文章列表
     *
     * @param packetId 课程包ID
     * @param version  版本
     * @return 课程包文章列表
     */
    List<CoursePacketArticleRespDTO> getListByPacketIdAndVersion(String packetId, Integer version);
}
