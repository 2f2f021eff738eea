/*
 * Contract for loading patient archive data: basic info by pid and mrn, inpatient first-page info
 * fetched directly or by a triggered sync, lookup by patient ID, and a refresh of user info
 * through IHS. Methods that declare dom4j's DocumentException pass XML document errors up to
 * callers. The IHS sync declares IOException instead, so callers must handle I/O failures.
 */
package np.edc.transfer.service;

import java.io.IOException;
import java.util.List;

import np.edc.receive.controller.app.patientInfo.vo.req.PatientIPFstInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.req.PatientTokenInfoReqVO;
import np.edc.receive.controller.app.patientInfo.vo.resp.PatientTokenInfoRespVO;
import np.edc.transfer.api.patient.dto.PatientArchiveInfoDTO;
import np.edc.transfer.api.patient.dto.resp.PatientIPFstInfoRespDTO;
import np.edc.transfer.api.patient.dto.resp.PatientUnionIdRespDTO;

import org.dom4j.DocumentException;

public interface PatientArchiveInfoService {
    /**
     * 同步患者基本信息接口
     * @param pid
     * @param mrn
     * @return
     */
    List<PatientArchiveInfoDTO> getPatientArchiveInfo(String pid, String mrn) throws DocumentException;
    /**
     * 获取住院首页信息接口
     * @param pid
     * @return
     */
    PatientIPFstInfoRespDTO getPatientIPFstInfo(String pid) throws DocumentException;

    /**
     * 触发同步获取住院首页信息
     * @param reqVO
     * @return
     * @throws DocumentException
     */
    String syncPatientIPFstInfo(PatientIPFstInfoReqVO reqVO) throws DocumentException;

    /**
     * 根据患者ID查询
     * @param patientId
     * @return
     */

    List<PatientUnionIdRespDTO> getPatientById(String patientId);

    /**
     * 通过IHS系统同步获取最新患者信息
     * @param reqVO
     * @return
     * @throws IOException
     */
    List<PatientTokenInfoRespVO> syncPatientUserInfoByIhs(PatientTokenInfoReqVO reqVO) throws IOException;

}
