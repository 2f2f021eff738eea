/*
 * Attaches a patient's name as a tag value. It looks up one tag definition with the system
 * attribute by a fixed code, saves a new tag record holding the name under that definition, then
 * saves an operation-stats row linking the patient, the definition and the new record. If no such
 * definition exists, nothing is written.
 */
package np.wx.service.tag.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import np.module.base.enums.tag.TagAttrEnum;
import np.wx.dal.dataobject.tag.TagLibDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.wx.dal.mapper.tag.TagLibMapper;
import np.wx.service.tag.TagLibRecordService;
import np.wx.service.tag.TagLibService;
import np.wx.service.tag.TagOperateStatsRecordService;

import org.springframework.stereotype.Service;

/**
 * 标签库Service实现
 */
@Service
public class TagLibServiceImpl extends ServiceImpl<TagLibMapper, TagLibDO> implements TagLibService {

    @Resource
    private TagLibRecordService tagLibRecordService;


    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Override
    public void addPatientNameTag(String patientId, String name) {
        // 根据标签代码获取标签
        TagLibDO one = this.getOne(new QueryWrapper<TagLibDO>().lambda()
                .eq(TagLibDO::getCode, "40c1354e61fd45768744f9cdd5b0e3c8")
                .eq(TagLibDO::getAttr, TagAttrEnum.SYSTEM.name())
                .last("limit 1"));
        // A missing definition is not an error: the call returns without creating either the
        // record or the stats row.
        if(one == null){
            return;
        }
        // 根据标签父Id，创建标签信息
        TagLibRecordDO tlrdo = new TagLibRecordDO();
        // The ID is generated here, before saving, so the stats row below can reference the record
        // without reading back a database key.
        tlrdo.setId(IdUtil.fastSimpleUUID());
        tlrdo.setParentCode(one.getCode());
        tlrdo.setValue(name);
        tlrdo.setType(one.getType());
        tagLibRecordService.save(tlrdo);
        // 保存标签操作日志记录表
        TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
        // The stats row's tag-library ID field receives the definition's code, the same value used
        // as the record's parent code.
        tosrdo.setTagLibId(one.getCode());
        tosrdo.setTagLibRecordId(tlrdo.getId());
        tosrdo.setTagLibAttr(one.getAttr());
        tosrdo.setTagLibClassCode(one.getClassCode());
        tosrdo.setTagLibType(one.getType());
        tosrdo.setPatientId(patientId);
        tosrdo.setTagLibRecordValue(name);
        tagOperateStatsRecordService.save(tosrdo);
    }
}
