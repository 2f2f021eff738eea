/*
 * Stores remarks about a patient as PatientsExtendInfoDO rows and returns them with the author's
 * name and avatar. getPatientRemarkList reads a patient's remarks newest first, fetches every
 * creator in one HospitalUserService call and joins them in memory. saveOrUpdatePatientRemark
 * chooses insert or update by whether an id is present and records the acting user as creator or
 * updater.
 */
package np.module.base.service.patient;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.patient.PatientsExtendInfoDO;
import np.module.base.dal.mysql.patient.PatientsExtendInfoMapper;
import np.module.base.service.hospital.HospitalUserService;
import np.module.system.controller.admin.patient.vo.PatientRemarkVO;

import org.springframework.stereotype.Service;

/**
 * 患者扩展信息 Service 实现类
 *
 */
@Service
public class PatientsExtendInfoServiceImpl extends ServiceImpl<PatientsExtendInfoMapper, PatientsExtendInfoDO> implements
        PatientsExtendInfoService {

    @Resource
    private HospitalUserService userService;

    @Override
    public List<PatientRemarkVO> getPatientRemarkList(String patientId) {
        List<PatientsExtendInfoDO> remarkDOs =
                this.list(new QueryWrapper<PatientsExtendInfoDO>().lambda().eq(PatientsExtendInfoDO::getPatientId, patientId).orderByDesc(BaseNoLogicDO::getCreateTime));
        // A single batched lookup by creator ids, with null for the hospital argument, avoids one
        // query per remark. Creators missing from the map leave name and avatar unset.
        Map<String, HospitalUserDO> userMap = userService.mapInIDsAndHospId(
                remarkDOs.stream().map(PatientsExtendInfoDO::getCreator).collect(Collectors.toList()),
                null);
        return remarkDOs.stream().map(remark -> {
            PatientRemarkVO vo = BeanUtils.toBean(remark, PatientRemarkVO.class);
            vo.setUserId(remark.getCreator());
            if (userMap.get(remark.getCreator()) != null) {
                vo.setUserAvatar(userMap.get(remark.getCreator()).getAvatar());
                vo.setUserName(userMap.get(remark.getCreator()).getName());
            }
            // Uses createTime's toString form, so a null createTime would throw.
            vo.setCreateTime(remark.getCreateTime().toString());
            return vo;
        }).collect(Collectors.toList());
    }

    @Override
    public void saveOrUpdatePatientRemark(PatientRemarkVO patientRemarkVO) {
        PatientsExtendInfoDO peido = BeanUtils.toBean(patientRemarkVO, PatientsExtendInfoDO.class);
        // userById is dereferenced in both branches, so a null result throws before any write.
        HospitalUserDO userById = userService.getUserById(patientRemarkVO.getUserId());
        // A null or empty id means a new remark that gets a fresh simple UUID and a creator.
        // Otherwise the row is updated by id with only the updater set.
        if (peido.getId() != null && !peido.getId().equals("")) {
            peido.setUpdater(userById.getId());
            this.updateById(peido);
        }else {
            peido.setId(IdUtil.fastSimpleUUID());
            peido.setCreator(userById.getId());
            this.save(peido);
        }
    }
}
