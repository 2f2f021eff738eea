/*
 * Implements the PatientInHospRecordDO service. Filtered reads go straight to
 * PatientInHospRecordMapper. The binding methods fill in patientId on records that have none and
 * write them back with the inherited updateBatchById. bindPatient queries unbound rows itself,
 * while bindBatchPatient works on a list the caller already loaded plus a key-to-patient-id map.
 * getMapByParam reduces the mapper's rows to one per patient.
 */
package np.module.base.service.patient;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import lombok.extern.slf4j.Slf4j;

import np.module.base.api.microProgram.dto.req.PatientEducationReqDTO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.mysql.patient.PatientInHospRecordMapper;
import np.module.system.controller.admin.microProgram.education.vo.EducationPatientVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class PatientInHospRecordServiceImpl extends ServiceImpl<PatientInHospRecordMapper, PatientInHospRecordDO> implements PatientInHospRecordService {

    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    @Override
    public List<PatientInHospRecordDO> listByParam(PatientInHospRecordVO recordVO) {
        return patientInHospRecordMapper.selectByParam(recordVO);
    }

    @Override
    public Boolean bindPatient(PatientEducationReqDTO reqDTO) {
        // Without either key the query would filter only on an empty patientId and bind every
        // unbound record, so the call returns false instead.
        if (StringUtil.isEmpty(reqDTO.getIdNumber()) && StringUtil.isEmpty(reqDTO.getInHospitalIndexNo())) {
            return false;
        }
        // Only rows whose patientId is null or an empty string qualify. The nested and keeps this
        // OR grouped apart from the key conditions added below.
        LambdaQueryWrapper<PatientInHospRecordDO> wrapper = new LambdaQueryWrapper<PatientInHospRecordDO>()
                .and(wrapper1 -> wrapper1.isNull(PatientInHospRecordDO::getPatientId).or().eq(PatientInHospRecordDO::getPatientId, ""));
        // When both keys are given, both equalities are ANDed, so a row must match the id number
        // and the index number.
        if (StringUtil.isNotEmpty(reqDTO.getIdNumber())) {
            wrapper.eq(PatientInHospRecordDO::getIdNumber, reqDTO.getIdNumber());
        }
        if (StringUtil.isNotEmpty(reqDTO.getInHospitalIndexNo())) {
            wrapper.eq(PatientInHospRecordDO::getInHospIndexNo, reqDTO.getInHospitalIndexNo());
        }
        wrapper.orderByDesc(PatientInHospRecordDO::getCreateTime);

        List<PatientInHospRecordDO> list = patientInHospRecordMapper.selectList(wrapper);
        if (list != null && list.size() > 0) {
            list.forEach(pihrdo -> {
                if (StringUtil.isEmpty(pihrdo.getPatientId())) {
                    pihrdo.setPatientId(reqDTO.getPatientId());
                    pihrdo.setUpdateTime(LocalDateTime.now());
                }
            });
            log.info("建档后，绑定患者信息成功，bindPatient：{}", JSONObject.toJSONString(list));
            this.updateBatchById(list);
        }
        // Returns true even when no row matched, so the result only tells whether a key was
        // supplied.
        return true;
    }

    @Override
    public void bindBatchPatient(List<PatientInHospRecordDO> unBindRecordList, Map<String, String> idNumberOrhospNoMap) {
        if (unBindRecordList == null || unBindRecordList.isEmpty()) {
            return;
        }
        if (idNumberOrhospNoMap == null || idNumberOrhospNoMap.isEmpty()) {
            return;
        }
        LocalDateTime time = LocalDateTime.now();
        // Records that already have a patientId are skipped here but still included in the batch
        // update at the end.
        for (PatientInHospRecordDO pihrdo : unBindRecordList) {
            if (StringUtil.isEmpty(pihrdo.getPatientId())) {
                String s = null;
                String s1 = null;
                // The id number is tried first. The index number is looked up only when the id
                // number is empty or not a map key, so s and s1 are never both set.
                if (StringUtil.isNotEmpty(pihrdo.getIdNumber()) && idNumberOrhospNoMap.containsKey(pihrdo.getIdNumber())) {
                    s = idNumberOrhospNoMap.get(pihrdo.getIdNumber());
                } else if (StringUtil.isNotEmpty(pihrdo.getInHospIndexNo()) && idNumberOrhospNoMap.containsKey(pihrdo.getInHospIndexNo())) {
                    s1 = idNumberOrhospNoMap.get(pihrdo.getInHospIndexNo());
                }
                // With s set, s1 is always null, so the inner test passes and s is applied. For
                // example, idNumber "A" mapped to "P1" binds P1. A key mapped to an empty value
                // leaves the record unbound.
                if (StringUtil.isNotEmpty(s)) {
                    if (s.equals(s1) || StringUtil.isEmpty(s1)) {
                        pihrdo.setPatientId(s);
                        pihrdo.setUpdateTime(time);
                    }
                } else if (StringUtil.isNotEmpty(s1)) {
                    pihrdo.setPatientId(s1);
                    pihrdo.setUpdateTime(time);
                }
            }
        }
        // Writes back the whole list, unchanged records included. Changed records share the one
        // timestamp taken above.
        this.updateBatchById(unBindRecordList);
    }

    @Override
    public Map<String, PatientInHospRecordDO> getMapByParam(PatientInHospRecordVO recordVO) {
        // Returns null rather than an empty map when no patientIdList is given, so callers must
        // check for null.
        if (recordVO == null || recordVO.getPatientIdList() == null || recordVO.getPatientIdList().size() == 0) {
            return null;
        }
        // Groups rows by patientId, sorts each group by admitDate descending and keeps the first,
        // so each patient maps to their latest admission. For example, admitDates on day 1 and day
        // 10 yield the day-10 row. A null patientId or admitDate throws in groupingBy or the
        // comparator.
        return patientInHospRecordMapper.selectByParam(recordVO).stream()
                .collect(Collectors.groupingBy(PatientInHospRecordDO::getPatientId)).values().stream()
                .map(list -> list.stream()
                        .sorted(Comparator.comparing(PatientInHospRecordDO::getAdmitDate).reversed())
                        .toList().get(0))
                .collect(Collectors.toMap(PatientInHospRecordDO::getPatientId, pihrdo -> pihrdo));
    }

    @Override
    public PatientInHospRecordDO getOneByParam(PatientInHospRecordVO paramVO) {
        return patientInHospRecordMapper.selectOneByParam(paramVO);
    }

    @Override
    public List<EducationPatientVO> getEducationPatientList(PatientInHospRecordVO recordVO) {
        return patientInHospRecordMapper.getEducationPatientList(recordVO);
    }
}
