package np.edc.transfer.api.hospital;

import java.util.List;

import np.edc.transfer.api.hospital.dto.req.IPatientTransferReqDTO;
import np.edc.transfer.api.hospital.dto.req.PatientParam;
import np.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.edc.transfer.api.hospital.dto.resp.IPatientTransferRespDTO;
import np.edc.transfer.api.hospital.dto.resp.LabFindingRes;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 医院接口（由 edc 的 HospitalInterfaceApiImpl 提供）
 */
public interface HospitalInterfaceApi {

    /**
     * 按病区或单个患者从 HIS 获取转科患者
     */
    @PostMapping("/rpc-api/edc/hospital/transfer-patients")
    List<IPatientTransferRespDTO> getTransferPatientWithSingleOrWardFromHis(@RequestBody IPatientTransferReqDTO req);

    /**
     * 获取检验报告列表
     */
    @PostMapping("/rpc-api/edc/hospital/lis-reports")
    List<ClinicalReportRes> listLisReport(@RequestBody PatientParam patientParam);

    /**
     * 获取检验报告明细
     */
    @GetMapping("/rpc-api/edc/hospital/lab-findings")
    List<LabFindingRes> getLabFinding(@RequestParam("reportId") String reportId);
}
