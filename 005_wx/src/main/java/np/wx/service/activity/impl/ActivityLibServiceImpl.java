/*
 * Reads activity-library rows through the mapper as material detail views and tags each one as an
 * activity material, so callers mixing material kinds can treat them alike.
 */
package np.wx.service.activity.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;

import np.wx.dal.dataobject.activity.ActivityLibDO;
import np.wx.dal.mapper.activity.ActivityLibMapper;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.service.activity.ActivityLibService;

import org.springframework.stereotype.Service;

@Service
public class ActivityLibServiceImpl extends ServiceImpl<ActivityLibMapper, ActivityLibDO> implements ActivityLibService {

    @Resource
    private ActivityLibMapper activityLibMapper;

    @Override
    public List<MaterialDetailVo> listInIdsAndHospId(List<String> ids, String hospId) {
        // Each row's own id is copied into materialId and its type set to ACTIVITY; toList() makes
        // the returned list unmodifiable.
        return activityLibMapper.listInIdsAndHospId(ids, hospId).stream().map(item -> {
            item.setMaterialId(item.getId());
            item.setMaterialType("ACTIVITY");
            return item;
        }).toList();
    }

    @Override
    public MaterialDetailVo getMaterialDetail(String materialId) {
        // Applies the same tagging to a single material looked up by its id.
        MaterialDetailVo activityLibDO = activityLibMapper.getMaterialDetail(materialId);
        activityLibDO.setMaterialId(activityLibDO.getId());
        activityLibDO.setMaterialType("ACTIVITY");
        return activityLibDO;
    }
}
