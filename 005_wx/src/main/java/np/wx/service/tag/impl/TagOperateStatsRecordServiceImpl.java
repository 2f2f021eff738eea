/*
 * Keeps per-patient tag operation stats rows current. createPatientTagBySceneId reads a scene's
 * rows with status 1, turns them into fresh rows for one patient and passes them to
 * saveOrUpdateTagOperateStatsRecordList. That method sets status 0 on the stored rows the mapper
 * finds for the request, then batch-inserts the incoming rows not marked 0.
 */
package np.wx.service.tag.impl;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.wx.dal.mapper.tag.TagOperateStatsRecordMapper;
import np.wx.service.tag.TagOperateStatsRecordService;

import org.springframework.stereotype.Service;

/**
 * 标签日志统计记录service实现
 */
@Service
@Slf4j
public class TagOperateStatsRecordServiceImpl extends ServiceImpl<TagOperateStatsRecordMapper, TagOperateStatsRecordDO> implements TagOperateStatsRecordService {

    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;

    /**
     * The passed DTO is modified before it is used as the query filter. Its record-ID list is
     * overwritten with the IDs taken from recordDOS, or with an empty list when recordDOS is null
     * or empty.
     */
    @Override
    public void saveOrUpdateTagOperateStatsRecordList(List<TagOperateStatsRecordDO> recordDOS, TagOperateStatsRecordReqDTO recordReqDTO) {
        // 获取已存在tagLibRecordId
        List<String> recordIdList = new ArrayList<>();
        if(recordDOS != null && recordDOS.size() > 0){
            recordIdList = recordDOS.stream().map(tosrdo -> tosrdo.getTagLibRecordId()).collect(Collectors.toList());
        }
        recordReqDTO.setTagLibRecordIdList(recordIdList);
        List<TagOperateStatsRecordDO> oldRecords = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(recordReqDTO);
        // Each returned row is changed in place to status 0, so oldStatusRecords holds the same
        // objects as oldRecords.
        List<TagOperateStatsRecordDO> oldStatusRecords = oldRecords.stream().map(tosrdo -> {
            tosrdo.setStatus(0);
            return tosrdo;
        }).collect(Collectors.toList());
        if(oldRecords != null && oldRecords.size() > 0){
            log.info("[createPatientTagBySceneId][更新标签记录表 oldStatusTagOperateStatsRecordDOS({})]", JSON.toJSONString(oldStatusRecords));
            this.tagOperateStatsRecordMapper.updateBatch(oldStatusRecords);
        }
        // 新增标签记录
        if(CollUtil.isNotEmpty(recordDOS)){
            // Only rows whose status is null or non-zero are inserted. For statuses [1, null, 0],
            // the first two are inserted and the third is dropped.
            List<TagOperateStatsRecordDO> insertRecords = recordDOS.stream().filter(tosrdo -> {
                return tosrdo.getStatus() == null || tosrdo.getStatus() != 0;
            }).collect(Collectors.toList());
            log.info("[createPatientTagBySceneId][更新标签记录表 insertRecordDOS({})]", JSON.toJSONString(insertRecords));
            this.tagOperateStatsRecordMapper.insertBatch(insertRecords);
        }
    }

    @Override
    public void createPatientTagBySceneId(String patientId, String sceneId) {
        // 根据sceneId获取场景所有标签信息
        List<TagOperateStatsRecordDO> records = tagOperateStatsRecordMapper.queryTagOperateStatsRecordList(TagOperateStatsRecordReqDTO.builder()
                .sceneId(sceneId)
                .status(1)
                .build());
        // 拼凑插入信息
        if(records != null && records.size() > 0){
            records.forEach(tosrdo -> {
                tosrdo.setSceneId(null);
                // Clearing the primary key and audit fields lets each copied scene row be inserted
                // as a new row instead of reusing the scene row's identity. Clearing sceneId
                // detaches the copy from the scene.
                tosrdo.setId(null);
                tosrdo.setCreateTime(null);
                tosrdo.setCreator(null);
                tosrdo.setUpdater(null);
                tosrdo.setUpdateTime(null);
                tosrdo.setPatientId(patientId);
                tosrdo.setStatus(1);
            });
            // Only patientId is set on this filter; the record IDs are added inside the called
            // method.
            saveOrUpdateTagOperateStatsRecordList(records, TagOperateStatsRecordReqDTO.builder()
                    .patientId(patientId).build()
            );
        }
    }
}
