/*
 * Carries the parameters for recording that a set of materials was sent to patients: which
 * materials, when, by which send type and source, for which event and team. Patient data travels
 * as two maps keyed by patient id. Lombok's @Data generates the accessors, and the chained setters
 * return this, so a caller can fill the whole object in one expression.
 */
package np.module.system.controller.admin.material.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.patient.PatientsDO;

@Data
@Accessors(chain = true)
public class MaterialRecordSaveParamVO implements Serializable {
    @Schema(description = "素材id列表")
    private List<String> materialIds;

    @Schema(description = "发送时间")
    private LocalDateTime sendTime;

    @Schema(description = "事件Id")
    private String eventId;

    @Schema(description = "发送类型")
    private String sendType;

    @Schema(description = "发送来源")
    private String source;

    /**
     * Each key is a patient id, and its value lists the sender ids for that patient.
     */
    @Schema(description = "患者Id及对应发送人Id")
    private Map<String, List<String>> patientIdsSenderMap;

    @Schema(description = "患者列表")
    private Map<String, PatientsDO> patientMap;

    @Schema(description = "团队Id")
    private String teamId;
}
