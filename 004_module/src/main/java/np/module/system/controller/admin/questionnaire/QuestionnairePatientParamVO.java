package np.module.system.controller.admin.questionnaire;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.patient.PatientsDO;

/**
 * 问卷患者参数VO
 */
@Data
@Accessors(chain = true)
public class QuestionnairePatientParamVO implements Serializable {
    /**
     * 附件ID列表
     */
    private List<String> attachmentIds;

    /**
     * 发送时间
     */
    private LocalDateTime sendTime;

    /**
     * 问卷ID列表
     */
    private List<String> quesIds;

    /**
     * 患者发送者信息列表
     */
    private List<PatientSenderVO> patientSenderVOList;

    /**
     * 所有患者ID列表
     */
    private List<String> allPatientIds;

    /**
     * 所有发送者ID列表
     */
    private List<String> allSenderIds;

    /**
     * 事件ID
     */
    private String eventId;

    /**
     * 发送类型
     */
    private String sendType;

    /**
     * 来源
     */
    private String source;

    /**
     * 团队ID
     */
    private String teamId;

    /**
     * 患者发送者信息VO
     */
    @Data
    @Accessors(chain = true)
    public static class PatientSenderVO implements Serializable {
        /**
         * 发送者
         */
        private String sender;

        /**
         * 患者信息列表
         */
        private List<PatientsDO> patientDOS;

        /**
         * 患者ID列表
         */
        private List<String> patientIds;
    }
}
