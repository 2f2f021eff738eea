/*
 * Reads prescription records with MyBatis-Plus lambda queries on PatientPrescriptionRecordDO,
 * returning either every status "0" row as DTOs or one patient's rows as data objects.
 */
package np.module.base.dal.mysql.patient;

import java.util.List;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.patient.dto.PatientPrescriptionRecordDTO;
import np.module.base.api.patient.dto.PatientRegistRecordDTO;
import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientPrescriptionRecordMapper extends BaseMapperX<PatientPrescriptionRecordDO> {

    default List<PatientPrescriptionRecordDTO> queryUnstatusPrescriptionRecordList(List<PatientRegistRecordDTO> records) {
        // Returns all status "0" rows copied into PatientPrescriptionRecordDTO by
        // BeanUtils.toBean; the records argument does not narrow the query.
        return BeanUtils.toBean(selectList(new LambdaQueryWrapperX<PatientPrescriptionRecordDO>()
                .eq(PatientPrescriptionRecordDO::getStatus, "0")), PatientPrescriptionRecordDTO.class);
    }

    default List<PatientPrescriptionRecordDO> queryPrescriptionRecordListByPatientId(String patientId) {
        // An IN list with a single id acts like equality, and unlike the IfPresent variants this
        // condition is added on every call.
        return selectList(new LambdaQueryWrapperX<PatientPrescriptionRecordDO>()
                .in(PatientPrescriptionRecordDO::getPatientId, patientId));
    }

}
