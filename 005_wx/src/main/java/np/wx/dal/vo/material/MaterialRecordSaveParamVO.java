/*
 * Carries the parameters for saving material send records: which materials, when, under which
 * event, send type and source, and which patients and senders. Lombok generates getters and
 * chained setters, so calls such as setTeamId(...).setSource(...) can be strung together.
 */
package np.wx.dal.vo.material;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.dal.dataobject.patient.PatientsDO;

/**
 * 保存素材记录参数对象
 */
@Data
@Accessors(chain = true)
public class MaterialRecordSaveParamVO implements Serializable {
    /**
     * 素材id列表
     */
    @Schema(description = "素材id列表")
    private List<String> materialIds;

    /**
     * 发送时间
     */
    @Schema(description = "发送时间")
    private LocalDateTime sendTime;

    /**
     * 事件Id
     */
    @Schema(description = "事件Id")
    private String eventId;

    /**
     * 发送类型
     */
    @Schema(description = "发送类型")
    private String sendType;

    /**
     * 来源
     */
    @Schema(description = "来源")
    private String source;
    /**
     * 患者Id及对应发送人Id
     */
    @Schema(description = "患者Id及对应发送人Id")
    private Map<String, List<String>> patientIdsSenderMap;

    /**
     * Maps each string key to a full patient data object, whereas patientIdsSenderMap holds only
     * ids.
     */
    @Schema(description = "患者列表")
    private Map<String, PatientsDO> patientMap;

    /**
     * One team id for the whole request, not one per patient.
     */
    @Schema(description = "团队Id")
    private String teamId;

}
