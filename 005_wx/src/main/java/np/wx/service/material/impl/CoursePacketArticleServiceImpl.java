/*
 * Loads the active articles of several course packets in one query and groups them by packet id,
 * so that CoursePacketServiceImpl can attach each group to its packet without a query per packet.
 */
package np.wx.service.material.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.wx.dal.dataobject.material.CoursePacketArticleDO;
import np.wx.dal.mapper.material.CoursePacketArticleMapper;
import np.wx.service.material.CoursePacketArticleService;

import org.springframework.stereotype.Service;

@Service
public class CoursePacketArticleServiceImpl extends ServiceImpl<CoursePacketArticleMapper, CoursePacketArticleDO> implements CoursePacketArticleService {

    /**
     * 把内容包的列表内容按照ID分组，以MAP形式返回
     *
     * @param packetIds
     * @return
     */
    @Override
    public Map<String, List<CoursePacketArticleRespDTO>> mapPacketIdByPacketIds(List<String> packetIds) {
        // Null or empty input returns null, not an empty map, so callers must pass at least one id
        // or check the result.
        if(packetIds!=null && !packetIds.isEmpty()){
            // Only rows with status "1" are kept, and each is copied to a response DTO before
            // grouping by packetId, so a packet with no active article has no key in the map.
            return list(new LambdaQueryWrapper<CoursePacketArticleDO>()
                    .in(CoursePacketArticleDO::getPacketId, packetIds).eq(CoursePacketArticleDO::getStatus, "1")).stream().map(cpado->BeanUtils.toBean(cpado, CoursePacketArticleRespDTO.class)).collect(Collectors.groupingBy(CoursePacketArticleRespDTO::getPacketId));
        }
        return null;
    }
}
