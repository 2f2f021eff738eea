package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;

/**
 * 病人诊断信息表服务接口
 *
 */
public interface PatientDiagnosisRecordService extends IService<PatientDiagnosisRecordDO> {



}
