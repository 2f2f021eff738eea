/*
 * Reads diagnosis records for a set of patients. selectListByPatientId matches the patient id
 * column against the given list and returns the matching rows unordered, with no status filter.
 */
package np.edc.receive.common.dal.mysql.patient;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientDiagnosisRecordMapper extends BaseMapperX<PatientDiagnosisRecordDO> {

    /**
     * 根据患者工号List 获取患者诊断记录
     * 
     * @param patientIds
     * @return
     */
    default List<PatientDiagnosisRecordDO> selectListByPatientId(List<String> patientIds) {
        LambdaQueryWrapperX<PatientDiagnosisRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        wrapperX.inIfPresent(PatientDiagnosisRecordDO::getPatientId, patientIds);
        return selectList(wrapperX);
    }
}
