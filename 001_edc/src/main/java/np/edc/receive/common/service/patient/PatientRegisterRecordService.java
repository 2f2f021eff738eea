/*
 * Declares the registration-record service: MyBatis-Plus CRUD on registration rows plus one lookup
 * of records for a list of values.
 */
package np.edc.receive.common.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;

/**
 * 挂号表服务接口
 *
 */
public interface PatientRegisterRecordService extends IService<PatientRegistRecordDO> {

    List<PatientRegistRecordDO> queryOutPatients(List<String> unHandlerPatIds);
}
