/*
 * Updates course packet send counters and builds course packet responses that carry their article
 * lists. getCoursePacketByIdList loads the packets first, then fetches all their active articles
 * in one call to CoursePacketArticleService and attaches each packet's group by id.
 */
package np.wx.service.material.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;

import np.framework.common.util.object.BeanUtils;
import np.module.base.api.material.dto.resp.CoursePacketArticleRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.wx.dal.dataobject.material.CoursePacketDO;
import np.wx.dal.mapper.material.CoursePacketMapper;
import np.wx.service.material.CoursePacketArticleService;
import np.wx.service.material.CoursePacketService;

import org.springframework.stereotype.Service;

@Service
public class CoursePacketServiceImpl extends ServiceImpl<CoursePacketMapper, CoursePacketDO> implements CoursePacketService {

    @Resource
    private CoursePacketArticleService packetArticleService;

    @Override
    public void updateSendNumByIds(List<String> ids, int num) {
        // Null or empty ids end the call without touching the database.
        if (ids == null || ids.size() == 0) {
            return;
        }
        // Counts are added in memory and written back by id, so ids that match no packet are
        // ignored; with sendNum 5 and num 2 the stored value becomes 7, and a negative num lowers
        // it.
        List<CoursePacketDO> coursePacketDOS = list(new LambdaQueryWrapper<CoursePacketDO>().in(CoursePacketDO::getId, ids));
        for (CoursePacketDO cpdo : coursePacketDOS) {
            cpdo.setSendNum(cpdo.getSendNum() + num);
        }
        updateBatchById(coursePacketDOS);
    }

    /**
     * 内容包实体转换
     *
     * @param ids 内容包Id
     * @return
     */
    @Override
    public List<CoursePacketRespDTO> getCoursePacketByIdList(List<String> ids) {
        if (ids == null || ids.size() == 0) {
            return List.of();
        }
        List<CoursePacketRespDTO> result = null;
        List<CoursePacketDO> coursePacketDOS = listByIds(ids);
        // The article lookup is reached only with at least one loaded packet, so it never gets an
        // empty id list and never returns null here.
        if (coursePacketDOS != null && coursePacketDOS.size() != 0) {
            Map<String, List<CoursePacketArticleRespDTO>> packetArticle = packetArticleService.mapPacketIdByPacketIds(coursePacketDOS.stream().map(cpdo -> cpdo.getId()).toList());
            result = coursePacketDOS.stream().map(cpdo -> {
                CoursePacketRespDTO cpdto = BeanUtils.toBean(cpdo, CoursePacketRespDTO.class);
                // Packets with no active article have no map key and get no article list set at
                // this step.
                if (packetArticle.containsKey(cpdo.getId())) {
                    cpdto.setArticleList(packetArticle.get(cpdo.getId()));
                }
                return cpdto;
            }).toList();
        } else {
            return List.of();
        }
        return result;
    }
}
