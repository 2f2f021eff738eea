/*
 * Reads the prescription records of one patient. selectListByPatientId matches the patient id
 * column against the given string and returns the matching rows unordered, with no status filter.
 */
package np.edc.receive.common.dal.mysql.patient;

import java.util.List;

import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientPrescriptionRecordMapper extends BaseMapperX<PatientPrescriptionRecordDO> {

    /**
     * 根据患者工号 获取患者处方记录
     * 
     * @param id
     * @return
     */
    default List<PatientPrescriptionRecordDO> selectListByPatientId(String id) {
        LambdaQueryWrapperX<PatientPrescriptionRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        wrapperX.eqIfPresent(PatientPrescriptionRecordDO::getPatientId, id);
        return selectList(wrapperX);
    }
}
