/*
 * Maps the patient XML returned by the archive service: a root element named patient holding an id
 * and a wrapped list of tag records. Field access means JAXB reads and writes the private fields
 * directly, so the accessor names play no part in the XML mapping.
 */
package np.edc.transfer.api.patient.dto.resp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import np.edc.transfer.api.patient.dto.TagLibRecordDTO;

/**
 * 患者档案信息（PomWS.getPatientInfoFormHIS 以 XML 返回）
 */
@XmlRootElement(name = "patient")
@XmlAccessorType(XmlAccessType.FIELD)
public class PatientArchiveInfoRespDTO {

    /**
     * 患者ID
     */
    @XmlElement(name = "id")
    private String id;

    /**
     * 患者档案标签
     */
    @XmlElementWrapper(name = "tagLibRecords")
    @XmlElement(name = "tagLibRecord")
    private TagLibRecordDTO[] tagLibRecordDTOS;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements also
     * changes this object.
     */
    public TagLibRecordDTO[] getTagLibRecordDTOS() {
        return tagLibRecordDTOS;
    }

    /**
     * 设置患者档案标签（方法名沿用调用方 PomWS 的写法）
     */
    public void seTagLibRecordDTOS(TagLibRecordDTO[] tagLibRecordDTOS) {
        // Stores the caller's array reference as is; later changes to that array show through
        // getTagLibRecordDTOS.
        this.tagLibRecordDTOS = tagLibRecordDTOS;
    }
}
