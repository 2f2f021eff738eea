/*
 * Exposes a SOAP operation that returns a patient's archive tags as an XML string. The caller
 * gives either a patient id or an id-card number plus name; when both of the latter are present
 * they are checked through PatientApi and the returned id replaces the given one. Tags for the
 * resolved id are copied field by field into transfer DTOs and serialized with the id. Extending
 * SpringBeanAutowiringSupport lets the @Resource field be injected into instances the web service
 * runtime creates.
 */
package np.edc.transfer.service;

import jakarta.annotation.Resource;
import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.ws.RequestWrapper;

import java.util.ArrayList;
import java.util.List;

import np.edc.common.api.PatientApi;
import np.edc.common.util.ResponseDataReadUtil;
import np.edc.transfer.api.patient.dto.resp.PatientArchiveInfoRespDTO;
import np.framework.webservice.core.util.WSMessage;
import np.module.base.api.tag.dto.TagLibRecordDTO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * 患者档案WS服务类
 *
 */
@WebService(name = "Pom_Hospital", portName = "PomServiceWSPort", serviceName = "PomService", targetNamespace = "http://ws.adl.pom/")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT)
@Component
public class PomWS extends SpringBeanAutowiringSupport {

    private static final Logger log = LoggerFactory.getLogger(PomWS.class);
    private static final Logger logger = LoggerFactory.getLogger(PomWS.class);
    @Resource
    private PatientApi patientApi;

    @WebMethod
    @WebResult(targetNamespace = "http://ws.adl.pom/")
    @RequestWrapper(partName = "getPatientInfoFormHIS")
    public String getPatientInfoFormHIS(@WebParam(name = "patId", targetNamespace = "") String patId,
                                        @WebParam(name = "idno", targetNamespace = "") String idno,
                                        @WebParam(name = "name", targetNamespace = "") String name) throws WSMessage {
        PatientArchiveInfoRespDTO patientTagLibRespDTO = new PatientArchiveInfoRespDTO();
        // The identity check wins over patId: when idno and name are both non-empty, any passed
        // patId is overwritten by the id the check returns, which may be empty.
        if (!StringUtils.isEmpty(idno) && !StringUtils.isEmpty(name)) {
            // 身份验证
            patId = (String) patientApi.validatedPatient(idno, name).getData();
        }
        // With no resolved id the reply is the XML of an empty DTO, with neither id nor tags,
        // instead of a fault.
        if (StringUtils.isEmpty(patId)) {
            return ResponseDataReadUtil.convertToXml(patientTagLibRespDTO);
        }
        patientTagLibRespDTO.setId(patId);
        // 获取患者标签信息
        List<TagLibRecordDTO> patientTagLibRecordList = (List<TagLibRecordDTO>) patientApi.queryPatientArchivesTagList(patId).getData();
        List<np.edc.transfer.api.patient.dto.TagLibRecordDTO> tagLibRecordDTOList = new ArrayList<>();
        // Each source tag's tagLibName becomes the name; id and value are copied unchanged.
        patientTagLibRecordList.forEach(patientTagLibRecord -> {
            np.edc.transfer.api.patient.dto.TagLibRecordDTO tagLibRecordDTO = new np.edc.transfer.api.patient.dto.TagLibRecordDTO();
            tagLibRecordDTO.setId(patientTagLibRecord.getId());
            tagLibRecordDTO.setName(patientTagLibRecord.getTagLibName());
            tagLibRecordDTO.setValue(patientTagLibRecord.getValue());
            tagLibRecordDTOList.add(tagLibRecordDTO);
        });
        // The list is turned into an array sized to its element count before it is set on the
        // response.
        patientTagLibRespDTO.seTagLibRecordDTOS(tagLibRecordDTOList.toArray(new np.edc.transfer.api.patient.dto.TagLibRecordDTO[tagLibRecordDTOList.size()]));

        String result = ResponseDataReadUtil.convertToXml(patientTagLibRespDTO);
        return result;
    }
}
