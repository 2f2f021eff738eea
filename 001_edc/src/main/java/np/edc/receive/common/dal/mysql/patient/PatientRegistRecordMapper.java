/*
 * Reads patient registration records and steps their status forward. updateBatchRegistStatus moves
 * each matched row from the status one below the requested value up to that value.
 * queryUnstatusPatientDiagnosisAndPrescriptionInfo reads rows at status "1" and maps them to
 * request VOs, using the same patient id, patIndexNo and outhospIndexNo fields that the update
 * matches on.
 */
package np.edc.receive.common.dal.mysql.patient;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import np.edc.receive.api.patientInfo.dto.req.PatientInfoRegisterStatusReqDTO;
import np.edc.receive.api.patientInfo.dto.req.PatientInfoReqVO;
import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientRegistRecordMapper extends BaseMapperX<PatientRegistRecordDO> {

    /**
     * Matches id numbers against the given list, with no status filter.
     */
    default List<PatientRegistRecordDO> selectListByIdNumber(List<String> ids) {
        LambdaQueryWrapperX<PatientRegistRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        wrapperX.inIfPresent(PatientRegistRecordDO::getIdNumber, ids);
        return selectList(wrapperX);
    }

    /**
     * 批量更新入院数据状态
     * 
     * @param patientInfoReqList
     */
    default void updateBatchRegistStatus(List<PatientInfoRegisterStatusReqDTO> patientInfoReqList) {
        // Each request item issues one UPDATE. Patient id, diagnosis number and prescription
        // number each add a condition only when non-null, and the status must equal the requested
        // status minus one. Example: an item with status "2" moves rows at "1" to "2". If all
        // three ids are null, every row at the preceding status is updated.
        patientInfoReqList.forEach(item -> {
            LambdaQueryWrapper<PatientRegistRecordDO>
                    updateWrapper = new LambdaQueryWrapper<PatientRegistRecordDO>()
                            .eq(Objects.nonNull(item.getPatientId()),
                                    PatientRegistRecordDO::getPatientId, item.getPatientId())
                            .eq(Objects.nonNull(item.getPatientDiagnosisNo()),
                                    PatientRegistRecordDO::getPatIndexNo, item.getPatientDiagnosisNo())
                            .eq(Objects.nonNull(item.getPatientPrescriptionNo()),
                                    PatientRegistRecordDO::getOuthospIndexNo,
                                    item.getPatientPrescriptionNo())
                            .eq(PatientRegistRecordDO::getStatus, String
                                    .valueOf(Integer.valueOf(item.getStatus())
                                            - 1));
            // The update entity is given only the new status.
            PatientRegistRecordDO patientRegistRecordDo = new PatientRegistRecordDO();
            patientRegistRecordDo.setStatus(item.getStatus());
            update(patientRegistRecordDo, updateWrapper);

        });
    }

    /***
     * 查询未完成入院的小程序用户就诊信息
     * 
     * @return
     */
    default List<PatientInfoReqVO>
            queryUnstatusPatientDiagnosisAndPrescriptionInfo() {
        LambdaQueryWrapperX<PatientRegistRecordDO> queryWrapper = new LambdaQueryWrapperX<>();
        queryWrapper.eq(PatientRegistRecordDO::getStatus, "1");
        // In each status "1" row, patIndexNo becomes the diagnosis number and outhospIndexNo
        // becomes the prescription number, the same pairing updateBatchRegistStatus uses in its
        // conditions.
        return selectList(queryWrapper).stream().map(record -> {
            PatientInfoReqVO patientInfoReqVO = new PatientInfoReqVO();
            patientInfoReqVO.setPatientId(record.getPatientId());
            // 设置门诊号
            patientInfoReqVO.setPatientDiagnosisNo(record.getPatIndexNo());
            // 处方号
            patientInfoReqVO.setPatientPrescriptionNo(record.getOuthospIndexNo());
            return patientInfoReqVO;
        }).collect(Collectors.toList());

    }

    /**
     * Plain equality on status; the value is passed to eq as given.
     */
    default List<PatientRegistRecordDO> getPatientInHospRecordListByStatus(String status) {
        LambdaQueryWrapperX<PatientRegistRecordDO> queryWrapper = new LambdaQueryWrapperX<PatientRegistRecordDO>()
                .eq(PatientRegistRecordDO::getStatus, status);
        return selectList(queryWrapper);
    }

}
