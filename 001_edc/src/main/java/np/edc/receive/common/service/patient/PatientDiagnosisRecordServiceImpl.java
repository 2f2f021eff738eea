package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientDiagnosisRecordMapper;

import org.springframework.stereotype.Service;

/**
 * 病人诊断信息表服务实现类
 *
 */
@Service
public class PatientDiagnosisRecordServiceImpl extends ServiceImpl<PatientDiagnosisRecordMapper, PatientDiagnosisRecordDO> implements PatientDiagnosisRecordService {



}
