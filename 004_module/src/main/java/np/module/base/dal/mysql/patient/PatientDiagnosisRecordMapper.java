/*
 * Loads diagnosis records through MyBatis-Plus lambda queries on PatientDiagnosisRecordDO, either
 * every row whose status is "0" converted to DTOs, or the rows of one patient returned as data
 * objects.
 */
package np.module.base.dal.mysql.patient;

import java.util.List;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.patient.dto.PatientDiagnosisRecordDTO;
import np.module.base.api.patient.dto.PatientRegistRecordDTO;
import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientDiagnosisRecordMapper extends BaseMapperX<PatientDiagnosisRecordDO> {

    default List<PatientDiagnosisRecordDTO> queryUnstatusDiagnosisRecordList(List<PatientRegistRecordDTO> records) {
        // Selects every row with status "0" and maps each one to PatientDiagnosisRecordDTO with
        // BeanUtils.toBean; the result does not depend on the passed list.
        return BeanUtils.toBean(selectList(new LambdaQueryWrapperX<PatientDiagnosisRecordDO>()
                .eq(PatientDiagnosisRecordDO::getStatus, "0")), PatientDiagnosisRecordDTO.class);
    }

    /**
     * The patient filter is optional: when no patientId is present, eqIfPresent leaves the
     * condition out and every diagnosis row is returned.
     */
    default List<PatientDiagnosisRecordDO> queryDiagnosisRecordListByPatientId(String patientId) {
        return selectList(new LambdaQueryWrapperX<PatientDiagnosisRecordDO>()
                .eqIfPresent(PatientDiagnosisRecordDO::getPatientId, patientId));
    }

}
