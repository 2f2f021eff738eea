package np.edc.transfer.service;

import java.util.List;

import np.edc.transfer.api.hospital.dto.req.PatientParam;
import np.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.edc.transfer.api.hospital.dto.resp.LabFindingRes;

public interface LisReportService {
    /**
     * 获取检验报告列表数据
     * @param pid
     * @param mrn
     * @param series
     * @return
     */
    List<ClinicalReportRes> listLisReport(String pid, String mrn,int series);

    List<ClinicalReportRes> listLisReportAndDetail(PatientParam param);

    /**
     * 获取检验报告详细信息
     * @param reportId
     * @return
     */
    List<LabFindingRes> getLabFinding(String reportId);
}
