/*
 * Exposes hospital-side lookups: transfer patients are fetched through the active adapter and
 * mapped onto IPatientTransferRespDTO, while lab report lists and lab findings are handed straight
 * to LisReportService.
 */
package np.edc.transfer.api.hospital;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.collect.annotation.ExtInter;
import np.edc.common.util.ResponseDataReadUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.factory.AdapterStrategyFactory;
import np.edc.enums.InfoSynType;
import np.edc.transfer.api.hospital.dto.req.IPatientTransferReqDTO;
import np.edc.transfer.api.hospital.dto.req.PatientParam;
import np.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.edc.transfer.api.hospital.dto.resp.IPatientTransferRespDTO;
import np.edc.transfer.api.hospital.dto.resp.LabFindingRes;
import np.edc.transfer.service.LisReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HospitalInterfaceApiImpl implements HospitalInterfaceApi {

    @Autowired
    private AdapterStrategyFactory adapterStrategyFactory;

    @Resource
    private LisReportService lisReportService;

    /**
     * The database config comes from DbConfigContainer.get() instead of a lookup by sync type, so
     * this method depends on the container already holding a value when it runs; the ExtInter
     * annotation tags it with the TRANSFER sync type.
     */
    @ExtInter(synType = InfoSynType.TRANSFER)
    @Override
    public List<IPatientTransferRespDTO> getTransferPatientWithSingleOrWardFromHis(IPatientTransferReqDTO req) {
        return ResponseDataReadUtil.getObjectFromRecords(adapterStrategyFactory.getAdapter().
                getTransferPatientWithSingleOrWardFromHis(req.getWardCode(), req.getKeyword(), req.getStartTime(), req.getEndTime(), req.getType()),
                IPatientTransferRespDTO.class, DbConfigContainer.get());
    }

    /**
     * Only pid, mrn and series from the parameter object reach the service.
     */
    @Override
    public List<ClinicalReportRes> listLisReport(PatientParam patientParam) {
        return lisReportService.listLisReport(patientParam.getPid(), patientParam.getMrn(), patientParam.getSeries());
    }

    @Override
    public List<LabFindingRes> getLabFinding(String reportId) {
        return lisReportService.getLabFinding(reportId);
    }
}
