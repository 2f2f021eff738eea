/*
 * Reads pre-consultation library rows through the inherited MyBatis-Plus mapper and turns each one
 * into a MaterialDetailVo marked with a fixed material type, so callers get them in the same shape
 * as other materials.
 */
package np.wx.service.preConsultation.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import np.wx.common.utils.StringUtils;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.wx.dal.mapper.preConsultation.PreConsultationLibMapper;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.service.preConsultation.PreConsultationLibService;

import org.springframework.stereotype.Service;

/**
 * 术前随访Lib服务类
 */

@Service
public class PreConsultationLibServiceImpl extends ServiceImpl<PreConsultationLibMapper, PreConsultationLibDO>
        implements PreConsultationLibService {

    @Override
    public List<MaterialDetailVo> listInIdsAndHospId(List<String> ids, String hospId) {
        // A null or empty id list returns a new mutable empty list without running any query.
        if(ids==null||ids.size()==0) return new ArrayList<>();
        // The hospital condition is added only when hospId is non-empty; otherwise every listed id
        // matches, whatever its hospital.
        LambdaQueryWrapper<PreConsultationLibDO> wr = new QueryWrapper<PreConsultationLibDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId), PreConsultationLibDO::getHospId, hospId)
                .in(PreConsultationLibDO::getId, ids);
        List<PreConsultationLibDO> libList = this.list(wr);
        // When nothing matches, the result is List.of(), an immutable empty list, unlike the
        // mutable list returned for empty input.
        if (libList == null || libList.size() == 0) return List.of();
        List<MaterialDetailVo> materialDetailVoList = libList.stream().map(pcldo -> {
            MaterialDetailVo vo = new MaterialDetailVo();
            // Both id and materialId carry the library row id.
            vo.setId(pcldo.getId());
            vo.setMaterialId(pcldo.getId());
            vo.setMaterialTitle(pcldo.getName());
            vo.setMaterialType("PRE_CONSULTATION");
            vo.setCoverUrl(pcldo.getCoverUrl());
            return vo;
        }).toList();
        return materialDetailVoList;
    }
}
