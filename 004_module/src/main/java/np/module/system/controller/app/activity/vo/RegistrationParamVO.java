package np.module.system.controller.app.activity.vo;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * @Description:活动报名入参
 */
@Data
@Builder
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class RegistrationParamVO implements Serializable {
    /** 主键 */
    private String id;

    /** 状态 */
    private String status;

    /** 报名用户ID */
    private String wxUserId;

    /** 参与用户ID */
    private String patientId;

    /** 活动ID */
    private String activityId;

    /** 人群/患者id */
    private List<String> patientIdList;

    /** 人群/创建者id */
    private List<String> senderIdList;

    /** 人群/开始时间 */
    private LocalDateTime sendStartTime;

    /** 人群/结束时间 */
    private LocalDateTime sendEndTime;

    /** 人群/发送类型 */
    private String sendType;

    /** 页码 */
    private Integer pageNo;

    /** 每页大小 */
    private Integer pageSize;

    /** 群发/团队id */
    private String teamId;

    /** 人群/团队 */
    private List<String> teamIdList;
}
