/*
 * Stores and reads hospital organisation rows. addOrgan upserts by WeChat id, getByCorpId finds a
 * row by WeChat id or primary key, and getHospitalNameById maps an id to a display name with fixed
 * fallbacks.
 */
package np.wx.service.hospital.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.dal.dataobject.hospital.HospitalOrgDO;
import np.wx.dal.mapper.hospital.HospitalOrgMapper;
import np.wx.service.hospital.HospitalOrgService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 医院表 服务实现类
 * </p>
 */
@Service
public class HospitalOrgServiceImpl extends ServiceImpl<HospitalOrgMapper, HospitalOrgDO> implements HospitalOrgService {

    @Override
    public void addOrgan(HospitalOrgDO organ) {
        // If several rows share the WeChat id, only the first one returned is updated.
        List<HospitalOrgDO> organList = list(new QueryWrapper<HospitalOrgDO>().lambda().eq(HospitalOrgDO::getWechatId, organ.getWechatId()));
        // 根据wechat_id检索表中是否有该记录，若有则进行更新操作，否则进行新增
        if (organList.isEmpty()) {
            organ.setId(IdUtil.simpleUUID());
            this.save(organ);
        } else {
            // Updating keeps the stored id, creator and creation time, and records the caller's
            // creator as the updater, so the argument is changed in place.
            organ.setId(organList.get(0).getId());
            organ.setUpdater(organ.getCreator());
            organ.setCreator(organList.get(0).getCreator());
            organ.setCreateTime(organList.get(0).getCreateTime());
            this.updateById(organ);
        }
    }

    @Override
    public HospitalOrgDO getByCorpId(String id) {
        // One id is tried against both columns; if they match different rows, the first one
        // returned wins.
        List<HospitalOrgDO> organList = list(new QueryWrapper<HospitalOrgDO>()
                .lambda()
                .eq(HospitalOrgDO::getWechatId,id)
                .or()
                .eq(HospitalOrgDO::getId, id));
        if (organList.isEmpty()) {
            return null;
        } else {
          return  organList.get(0);
        }
    }

    @Override
    public String getHospitalNameById(String hospitalId) {
        // Null or blank ids get one fixed name; ids with no row get another.
        if (hospitalId == null || hospitalId.trim().isEmpty()) {
            return "默认医院";
        } else {
            HospitalOrgDO org = getById(hospitalId);
            if (org != null) {
                return org.getOrgName();
            } else {
                return "未知医院";
            }
        }
    }
}
