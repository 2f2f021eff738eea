package np.wx.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;

/**
 * 标签日志统计
 */
public interface TagOperateStatsRecordService extends IService<TagOperateStatsRecordDO> {

    /**
     * 保存或修改患者标签日志
     * @param recordDOS 新增记录
     * @param recordReqDTO 查询参数
     */
    void saveOrUpdateTagOperateStatsRecordList(List<TagOperateStatsRecordDO> recordDOS, TagOperateStatsRecordReqDTO recordReqDTO);

    /**
     * 根据sceneID复制标签日志信息
     * @param patientId 保存患者Id
     * @param sceneId 场景id
     */
    void createPatientTagBySceneId(String patientId, String sceneId);
}
