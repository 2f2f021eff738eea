/*
 * Serves questionnaire library rows. It turns filtered rows into material details, starts pushes
 * of questionnaires to patients, and adds delivered counts to each row's send count. savePatients
 * keeps only the requested ids that exist and hands the request to the patient-link service. That
 * service creates the links and calls back into updateSendNumByIds with a count for each
 * questionnaire. The two services hold each other through injected fields.
 */
package np.wx.service.questionnaire.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.wx.dal.mapper.questionnaire.QuestionnaireLibMapper;
import np.wx.dal.vo.material.MaterialDetailVo;
import np.wx.dal.vo.questionnaire.QuestionnairePatientParamVo;
import np.wx.service.questionnaire.QuestionnaireLibService;
import np.wx.service.questionnaire.QuestionnairePatientService;

import org.springframework.stereotype.Service;

/**
 * 问卷配置服务类
 */

@Service
public class QuestionnaireLibServiceImpl extends ServiceImpl<QuestionnaireLibMapper, QuestionnaireLibDO>
        implements QuestionnaireLibService {

    /**
     * Patient-link service; it calls back into this service's updateSendNumByIds, so the two beans
     * depend on each other.
     */
    @Resource
    private QuestionnairePatientService quesPatientService;

    @Override
    public List<MaterialDetailVo> listInIdsAndHospId(List<String> ids, String hospId) {
        if (ids == null || ids.size() == 0) return new ArrayList<>();
        // The hospital condition is skipped when hospId is null or empty, so every listed id then
        // matches.
        LambdaQueryWrapper<QuestionnaireLibDO> wr = new QueryWrapper<QuestionnaireLibDO>().lambda()
                .eq(hospId != null && !hospId.isEmpty(), QuestionnaireLibDO::getHospId, hospId)
                .in(QuestionnaireLibDO::getId, ids);
        List<QuestionnaireLibDO> libList = this.list(wr);
        if (libList == null || libList.size() == 0) return new ArrayList<>();
        List<MaterialDetailVo> materialDetailVoList = libList.stream().map(qldo -> {
            MaterialDetailVo vo = new MaterialDetailVo();
            vo.setId(qldo.getId());
            vo.setMaterialId(qldo.getId());
            vo.setMaterialTitle(qldo.getName());
            vo.setMaterialType("QUESTIONNAIRE");
            vo.setCoverUrl(qldo.getCoverUrl());
            return vo;
        }).toList();
        return materialDetailVoList;
    }

    /**
     * 保存问卷的推送
     */
    @Override
    public void savePatients(QuestionnairePatientParamVo paramVO) {
        // Nothing is pushed when either the attachment ids or the patient ids are null or empty.
        if (paramVO.getAttachmentIds() == null || paramVO.getAttachmentIds().size() == 0) return;
        if (paramVO.getPatientIds() == null || paramVO.getPatientIds().size() == 0) return;
        List<QuestionnaireLibDO> list = this.listByIds(paramVO.getAttachmentIds());
        if (list == null || list.size() == 0) return;
        // Overwrites quesIds on the request with only the ids found in the library, so unknown
        // attachment ids are dropped before the links are built.
        paramVO.setQuesIds(list.stream().map(QuestionnaireLibDO::getId).toList());
        quesPatientService.saveBatchPatients(paramVO);
    }

    /**
     * 批量更新的sendNum
     */
    @Override
    public void updateSendNumByIds(Map<String, Integer> quesSendNumMap) {
        if (quesSendNumMap == null || quesSendNumMap.size() == 0) return;
        // Loads the rows for all map keys; keys with no row are ignored.
        List<QuestionnaireLibDO> list = this.listByIds(quesSendNumMap.keySet());
        if (list == null || list.size() == 0) return;
        list.stream().forEach(qldo -> {
            if (quesSendNumMap.containsKey(qldo.getId())) {
                // Adds the map value to the stored count: sendNum 5 with a value of 3 becomes 8.
                // The update time is set to now.
                qldo.setSendNum(qldo.getSendNum() + quesSendNumMap.get(qldo.getId()));
                qldo.setUpdateTime(LocalDateTime.now());
            }
        });
        // Writes every loaded row back in one batch update by id.
        this.updateBatchById(list);
    }

}
