/*
 * Holds a patient's id and name together with that patient's list of tag records.
 */
package np.module.system.controller.admin.chat.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;

/**
 * Implements Serializable; Lombok supplies accessors with chainable setters.
 */
@Data
@Accessors(chain = true)
public class ChatMemberPatientVO implements Serializable {

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    /**
     * Holds data-layer TagOperateStatsRecordDO objects directly, not a separate VO.
     */
    @Schema(description = "患者标签列表")
    private List<TagOperateStatsRecordDO> tagList;
}
