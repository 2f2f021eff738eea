/*
 * Finds a patient's in-hospital stay by inpatient number and fetches the education material sent
 * to that patient during the stay. The lookup ranks all records for the number by admission time,
 * keeps the newest one, and replaces its discharge time with the latest discharge after that
 * admission, or the current time if there is none. The second method reads patient id, admission
 * and discharge from such a record, queries the education API for that window, and maps the
 * returned values to response objects.
 */
package np.edc.transfer.service;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.transfer.api.patient.PatientEdutInfoApi;
import np.edc.transfer.controller.admin.patientInfo.vo.resp.PatientInfoEduRespVO;
import np.framework.common.pojo.CommonResult;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 患者宣教信息实现类
 *
 */
@Service
public class PatientInfoEduServiceImpl implements PatientInfoEduService {
    private static final Logger log = LoggerFactory.getLogger(PatientInfoEduServiceImpl.class);
    // 患者宣教api
    @Resource
    private PatientEdutInfoApi patientEdutInfoApi;
    // 患者信息
    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    /**
     * 通过住院号获取入院时间和出院时间
     *
     * @param patientInoHospNo 住院号
     * @return 患者信息
     */
    @Override
    public PatientInHospRecordDO queryPatientId(String patientInoHospNo) {

        // 构建 LambdaQueryWrapper
        LambdaQueryWrapperX<PatientInHospRecordDO> queryWrapper = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .eqIfPresent(PatientInHospRecordDO::getInHospNo, patientInoHospNo)
                // 添加排序条件：按 createTime 倒序排序
                .orderByDesc(BaseNoLogicDO::getCreateTime);

        // 查询并对结果进行排序，按照入院时间降序排列
        List<PatientInHospRecordDO> patientData = patientInHospRecordMapper.selectList(queryWrapper).stream()
                .sorted(Comparator.comparing(PatientInHospRecordDO::getAdmitDate, Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).toList();
        // No matching record gives null rather than a record with a default window.
        if (patientData.isEmpty()) {
            return null;
        } else {
            // Because of the reversed null-first sort, this is the newest admission, and records
            // without an admission time come last.
            PatientInHospRecordDO patient = patientData.get(0);
            Date admitDate = patient.getAdmitDate() != null ? patient.getAdmitDate() : null;
            // 获取最大出院时间，过滤掉 DischargeDate 为空的数据
            Date maxDischargeDate = patientData.stream()
                    .filter(k -> k.getDischargeDate() != null && k.getAdmitDate() != null && k.getDischargeDate().after(admitDate))
                    .map(PatientInHospRecordDO::getDischargeDate)
                    .max(Date::compareTo)
                    .orElse(new Date());
            // Example: newest admission on day 1 with discharges on day 10 (same stay) and day 5
            // of an earlier stay gives day 10; a patient still admitted gets the current time.
            // Only the in-memory object changes; no update is issued here.
            patient.setDischargeDate(maxDischargeDate);
            return patient;
        }
    }

    @Override
    public List<PatientInfoEduRespVO> getPatientInfoEduByPatientId(PatientInHospRecordDO req) {
        CommonResult result = patientEdutInfoApi.getPatientsWxMaterialByPatientId(
                req.getPatientId(),
                DateUtils.parseDateToStr(req.getAdmitDate(), "yyyy-MM-dd HH:mm:ss"),
                DateUtils.parseDateToStr(req.getDischargeDate(), "yyyy-MM-dd HH:mm:ss")
        );

        // Data is read as a raw Map; a missing result, missing data or empty map all give an empty
        // list instead of null.
        if (result == null || result.getData() == null || ((Map) result.getData()).isEmpty()) {
            log.warn("患者 {} 的宣教记录为空，返回空列表", req.getPatientId());
            return new ArrayList<>();
        }
        // Map keys are dropped; values keep the map's iteration order.
        List patientInfoEduRespDTOS = ((Map) result.getData()).values().stream().toList();
        return BeanUtils.toBean(patientInfoEduRespDTOS, PatientInfoEduRespVO.class);
    }
}
