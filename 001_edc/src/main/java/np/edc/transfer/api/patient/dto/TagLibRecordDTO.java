package np.edc.transfer.api.patient.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 患者档案标签（PomWS 以 XML 返回给 HIS）
 */
@Data
@Accessors(chain = true)
@XmlAccessorType(XmlAccessType.FIELD)
public class TagLibRecordDTO {

    /**
     * 标签记录ID
     */
    @XmlElement(name = "id")
    private String id;

    /**
     * 标签名称
     */
    @XmlElement(name = "name")
    private String name;

    /**
     * 标签值
     */
    @XmlElement(name = "value")
    private String value;
}
