/*
 * Declares the course packet article service, which offers generic MyBatis-Plus CRUD plus a lookup
 * that groups the articles of given packets by packet id.
 */
package np.wx.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.wx.dal.dataobject.material.CoursePacketArticleDO;

public interface CoursePacketArticleService  extends IService<CoursePacketArticleDO> {
    /**
     * 把内容包的列表内容按照ID分组，以MAP形式返回
     *
     * @param packetIds
     * @return
     */
    Map<String, List<CoursePacketArticleRespDTO>> mapPacketIdByPacketIds(List<String> packetIds);
}
