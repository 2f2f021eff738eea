/*
 * MyBatis-Plus entity for the questionnaire_patient table, one row per questionnaire issued to a
 * patient. quesId holds the questionnaire ID. The row records the score, the result and detail
 * text, the send and submit times, and how long the patient took to fill it in. It also keeps who
 * sent it and why, and who submitted it with their user type.
 */
package np.module.base.dal.dataobject.questionnaire;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.user.UserTypeEnum;

/**
 * status is a String code, so compare it with text values: "1" filled, "0" pending, "2" expired,
 * "3" awaiting submission. writeDuration counts seconds. sendTime and submitTime are LocalDateTime
 * values, which carry no time zone.
 */
@TableName("questionnaire_patient")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QuestionnairePatientDO extends BaseDO {
    /**
     * ID
     */
    @TableId
    private String id;
    /**
     * 问卷ID
     */
    private String quesId;
    /**
     * 患者ID
     */
    private String patientId;
    /**
     * 患者名称
     */
    private String patientName;
    /**
     * 总分数
     */
    private Integer totalScore;
    /**
     * 回答结果，若问卷为评估表，结果展示为json：`[{creatTime，结果}]`
     */
    private String result;
    /**
     * 问卷详情
     */
    private String detail;
    /**
     * 问卷下发时间
     */
    private LocalDateTime sendTime;
    /**
     * 提交时间
     */
    private LocalDateTime submitTime;
    /**
     * 填写时长 秒
     */
    private Integer writeDuration;
    /**
     * 问卷状态： 1-已填写  0-待填写  2-已过期   3-待提交
     */
    private String status;
    /**
     * 问卷下发来源
     */
    private String sender;
    /**
     * 事件类型
     */
    private String eventId;
    /**
     * 问卷类别
     */
    private String sendType;
    /**
     * 问卷创建来源
     */
    private String source;
    /**
     * 微信用户ID
     */
    private String wxUserId;

    private String teamId;

    /**
     * 提交人ID
     */
    private String submitUserId;
    /**
     * 提交人用户类型
     */
    private UserTypeEnum submitUserType;
}
