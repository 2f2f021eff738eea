package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;

/**
 * 病人处方药嘱信息表服务接口
 *
 */
public interface PatientPrescriptionRecordService extends IService<PatientPrescriptionRecordDO> {



}
