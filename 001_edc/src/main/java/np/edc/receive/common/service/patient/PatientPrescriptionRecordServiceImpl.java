package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientPrescriptionRecordMapper;

import org.springframework.stereotype.Service;

/**
 * 病人处方信息表服务实现类
 *
 */
@Service
public class PatientPrescriptionRecordServiceImpl extends ServiceImpl<PatientPrescriptionRecordMapper, PatientPrescriptionRecordDO> implements PatientPrescriptionRecordService {


}
