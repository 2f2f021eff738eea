/*
 * Saves a patient's pre-consultation result and counts the send against its library entry, all in
 * one transaction that rolls back on any exception. The library row is loaded and its send count
 * raised first. The result is then inserted or updated, taking its team id from the library row.
 */
package np.wx.service.preConsultation.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import np.framework.common.util.object.BeanUtils;
import np.wx.common.utils.StringUtils;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationResultInfoDO;
import np.wx.dal.mapper.preConsultation.PreConsultationResultInfoMapper;
import np.wx.dal.vo.PreConsultationPatientVo;
import np.wx.service.preConsultation.PreConsultationLibService;
import np.wx.service.preConsultation.PreConsultationResultInfoService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 术前随访结果信息服务类
 */

@Service
public class PreConsultationResultInfoServiceImpl extends ServiceImpl<PreConsultationResultInfoMapper, PreConsultationResultInfoDO>
        implements PreConsultationResultInfoService {

    @Resource
    private PreConsultationLibService consultationLibService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String savePatientResult(PreConsultationPatientVo resultVo) {
        PreConsultationLibDO byId = consultationLibService.getById(resultVo.getPreConsultationLibId());
        // An unknown library id, or a row with an empty id, returns an empty string and writes
        // nothing.
        if (byId == null || StringUtils.isEmpty(byId.getId())) return "";
        // Adds one send on every call, including calls that update a result that already exists.
        byId.setSendNum(byId.getSendNum() + 1);
        consultationLibService.updateById(byId);
        // Copies the matching request fields into a new data object; teamId is then overwritten
        // with the library row's team.
        PreConsultationResultInfoDO pcrido = BeanUtils.toBean(resultVo, PreConsultationResultInfoDO.class);
        pcrido.setTeamId(byId.getTeamId());
        // A missing id means a new result, which gets a 32-character hyphen-free UUID before
        // insert; otherwise the row with the given id is updated.
        if (StringUtils.isEmpty(pcrido.getId())) {
            pcrido.setId(IdUtil.fastSimpleUUID());
            this.save(pcrido);
        } else {
            this.updateById(pcrido);
        }
        return pcrido.getId();
    }
}
