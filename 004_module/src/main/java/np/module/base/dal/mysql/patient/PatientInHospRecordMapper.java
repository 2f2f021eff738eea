/*
 * Builds queries over inpatient records from a PatientInHospRecordVO, where each filled field adds
 * one condition and empty fields are skipped. selectByParam returns every match, newest admission
 * first, and selectOneByParam returns only the most recently created match. The patient-id rules
 * and the name or number search are added by hand after the optional filters, because they need OR
 * groups or raw SQL. getEducationPatientList has no body and runs a statement mapped by MyBatis.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.system.controller.admin.microProgram.education.vo.EducationPatientVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 病人在院 Mapper
 *
 */
@Mapper
public interface PatientInHospRecordMapper extends BaseMapper<PatientInHospRecordDO> {

    /**
     * Optional filters are joined with AND; start and end admit dates give an inclusive range, and
     * either end may be left open.
     */
    default List<PatientInHospRecordDO> selectByParam(PatientInHospRecordVO patientInHospRecordVO) {
        LambdaQueryWrapperX<PatientInHospRecordDO> x = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .eqIfPresent(PatientInHospRecordDO::getBedCode, patientInHospRecordVO.getBedCode())
                .eqIfPresent(PatientInHospRecordDO::getWardCode, patientInHospRecordVO.getWardCode())
                .eqIfPresent(PatientInHospRecordDO::getPatientId, patientInHospRecordVO.getPatientId())
                .eqIfPresent(PatientInHospRecordDO::getDischargeDate, patientInHospRecordVO.getDischargeDate())
                .eqIfPresent(PatientInHospRecordDO::getPatStatusCode, patientInHospRecordVO.getStatusCode())
                .neIfPresent(PatientInHospRecordDO::getPatStatusCode, patientInHospRecordVO.getNeStatusCode())
                .neIfPresent(PatientInHospRecordDO::getStatus, patientInHospRecordVO.getNeStatus())
                .inIfPresent(PatientInHospRecordDO::getWardCode, patientInHospRecordVO.getWardCodeList())
                .leIfPresent(PatientInHospRecordDO::getAdmitDate, patientInHospRecordVO.getEndAdmitDate())
                .geIfPresent(PatientInHospRecordDO::getAdmitDate, patientInHospRecordVO.getStartAdmitDate());

        // With a non-empty id list, patientIdNotNull decides whether rows without a patient id
        // also match; for example, list [A, B] with the flag unset matches A, B, NULL and "" ids.
        if (patientInHospRecordVO.getPatientIdList() != null && patientInHospRecordVO.getPatientIdList().size() > 0) {
            if (patientInHospRecordVO.getPatientIdNotNull() != null && patientInHospRecordVO.getPatientIdNotNull()) {
                x.inIfPresent(PatientInHospRecordDO::getPatientId, patientInHospRecordVO.getPatientIdList());
            } else {
                // The OR terms are wrapped in and(...) so they form one bracketed group and cannot
                // bypass the filters added above.
                x.and(i -> i.in(PatientInHospRecordDO::getPatientId, patientInHospRecordVO.getPatientIdList()).or().isNull(PatientInHospRecordDO::getPatientId).or().eq(PatientInHospRecordDO::getPatientId, ""));
            }
        } else {
            // Without an id list, a true flag alone removes rows whose patient id is NULL or an
            // empty string.
            if (patientInHospRecordVO.getPatientIdNotNull() != null && patientInHospRecordVO.getPatientIdNotNull()) {
                x.isNotNull(PatientInHospRecordDO::getPatientId).ne(PatientInHospRecordDO::getPatientId, "");
            }
        }
        if (StringUtils.isNotEmpty(patientInHospRecordVO.getNameOrHospNo())) {
            // MySQL full-text search over name and in-hospital index number; it needs a FULLTEXT
            // index on exactly these two columns, and the keyword is bound through the {0}
            // placeholder rather than pasted into the SQL.
            x.apply("MATCH(pat_name, in_hosp_index_no) AGAINST({0} IN NATURAL LANGUAGE MODE)", patientInHospRecordVO.getNameOrHospNo());
        }
        // Applied last so the ordering follows every condition in the generated SQL.
        x.orderByDesc(PatientInHospRecordDO::getAdmitDate);
        return selectList(x);

    }

    default PatientInHospRecordDO selectOneByParam(PatientInHospRecordVO patientInHospRecordVO) {

        // The limit 1 keeps selectOne from failing when several rows match, and the descending
        // create time makes that one row the newest.
        return selectOne(
                new LambdaQueryWrapperX<PatientInHospRecordDO>()
                        .eqIfPresent(PatientInHospRecordDO::getPatientId, patientInHospRecordVO.getPatientId())
                        .eqIfPresent(PatientInHospRecordDO::getDischargeDate, patientInHospRecordVO.getDischargeDate())
                        .eqIfPresent(PatientInHospRecordDO::getPatStatusCode, patientInHospRecordVO.getStatusCode())
                        .neIfPresent(PatientInHospRecordDO::getStatus, patientInHospRecordVO.getNeStatus())
                        .orderByDesc(BaseNoLogicDO::getCreateTime)
                        .last("limit 1"));
    }

    /**
     * Has no body or SQL annotation, so MyBatis binds it to a mapped statement by its qualified
     * name, where the argument is referenced as recordVO.
     */
    List<EducationPatientVO> getEducationPatientList(@Param("recordVO") PatientInHospRecordVO recordVO);
}
