/*
 * Maps one row of pre_consultation_result_info as a MyBatis-Plus entity. It points to a template
 * through preConsultationLibId and keeps its own chiefComplaint, presentIllness and otherMaterial
 * columns, named the same as the template's.
 */
package np.module.base.dal.dataobject.preConsultation;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 预问诊结果-信息表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("pre_consultation_result_info")
public class PreConsultationResultInfoDO extends BaseDO {
    @TableId
    private String id;
    private String patientId;
    private String preConsultationLibId;
    private String teamId;
    /**
     * 状态
     */
    private String status;
    /**
     * LocalDateTime carries no time zone, so readers must assume the same zone that writers used.
     */
    private LocalDateTime submitTime;
    private String chiefComplaint;
    private String presentIllness;
    private String otherMaterial;
    /**
     * 发送人
     */
    private String sender;
    private String eventId;
}
