/*
 * Builds admission summaries from in-hospital records rather than from the patient table this
 * service manages, so the extra mapper is injected for that query. Each record whose patient id is
 * set becomes one response object, so a patient admitted several times appears once per admission.
 */
package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.api.aiChat.dto.AiChatMessageReceiveRespDTO;
import np.edc.receive.api.aiChat.dto.AiChatMessageSendReqDTO;
import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientsDO;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.common.dal.mysql.patient.PatientsMapper;
import np.edc.receive.controller.admin.patientInfo.vo.message.MultiAdmitDateMessageRespVO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.springframework.stereotype.Service;

/**
 * 病人表服务实现类
 *
 */
@Service
public class PatientsServiceImpl extends ServiceImpl<PatientsMapper, PatientsDO> implements PatientsService {

    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    @Override
    public List<MultiAdmitDateMessageRespVO> syncMultiAdmitDateMessage() {
        LambdaQueryWrapperX<PatientInHospRecordDO> queryWrapper = new LambdaQueryWrapperX<>();
        // Both checks are needed: isNotNull drops SQL NULL, while the ne clause drops blank ids,
        // which a NULL check does not catch.
        queryWrapper.isNotNull(PatientInHospRecordDO::getPatientId)
                .and(w -> w.ne(PatientInHospRecordDO::getPatientId, ""));
        // Newest admission comes first, and the mapping below keeps this order because the stream
        // is sequential.
        queryWrapper.orderByDesc(PatientInHospRecordDO::getAdmitDate);
        return patientInHospRecordMapper.selectList(queryWrapper)
                .stream()
                .map(pihrdo -> {
                    MultiAdmitDateMessageRespVO vo = new MultiAdmitDateMessageRespVO();
                    vo.setPatientId(pihrdo.getPatientId());
                    // The record's getPatName value fills the VO's patientName field.
                    vo.setPatientName(pihrdo.getPatName());
                    vo.setAdmitDate(pihrdo.getAdmitDate());
                    vo.setDischargeDate(pihrdo.getDischargeDate());
                    return vo;
                }).toList();
    }

    @Override
    public AiChatMessageReceiveRespDTO sendMessage(AiChatMessageSendReqDTO req) {
        return null;
    }
}
