/*
 * Reads registration records with MyBatis-Plus lambda queries, filtering on fixed status codes:
 * status "1" rows become hand-built PatientRegistRecordDTOs, and status "2" rows are returned per
 * patient as data objects.
 */
package np.module.base.dal.mysql.patient;

import java.util.List;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.patient.dto.PatientRegistRecordDTO;
import np.module.base.dal.dataobject.patient.PatientRegistRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientRegistRecordMapper extends BaseMapperX<PatientRegistRecordDO> {

    /**
     * The DTOs are filled field by field rather than by bean copying because the source name field
     * is patName while the DTO field is patientName; only the seven fields set here are carried
     * over.
     */
    default List<PatientRegistRecordDTO> queryUnstatusRegistRecordList() {
        return selectList(new LambdaQueryWrapperX<PatientRegistRecordDO>()
                .eq(PatientRegistRecordDO::getStatus, "1"))
                .stream()
                .map(prrdo -> {
                    PatientRegistRecordDTO dto = new PatientRegistRecordDTO();
                    dto.setPatientId(prrdo.getPatientId());
                    dto.setPatientName(prrdo.getPatName());
                    dto.setOuthospIndexNo(prrdo.getOuthospIndexNo());
                    dto.setPatIndexNo(prrdo.getPatIndexNo());
                    dto.setRegistDeptName(prrdo.getRegistDeptName());
                    dto.setStatus(prrdo.getStatus());
                    dto.setVisitDate(prrdo.getVisitDate());
                    return dto;
                })
                .collect(Collectors.toList());
    }

    /**
     * Both conditions use plain eq, so they are always applied and the result holds only status
     * "2" rows of the given patient.
     */
    default List<PatientRegistRecordDO> queryRegistRecordListByPatientId(String patientId) {
        return selectList(new LambdaQueryWrapperX<PatientRegistRecordDO>()
                .eq(PatientRegistRecordDO::getPatientId, patientId)
                .eq(PatientRegistRecordDO::getStatus, "2")
        );
    }

}
