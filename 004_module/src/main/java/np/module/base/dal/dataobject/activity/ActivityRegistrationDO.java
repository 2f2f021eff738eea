/*
 * Maps one row of the activity_registration table through MyBatis-Plus; Lombok supplies chained
 * setters, plus equality and toString that include the inherited BaseDO fields.
 */
package np.module.base.dal.dataobject.activity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("activity_registration")
public class ActivityRegistrationDO extends BaseDO {
    @TableId
    private String id;

    private String activityId;

    private String patientId;

    private String wxUserId;

    /**
     * Both times are LocalDateTime, so no zone or offset is stored with them.
     */
    private LocalDateTime registrationTime;

    private String sender;

    private String status;

    private LocalDateTime sendTime;

    private String sendType;

    private String source;

    private String activityName;

    private String teamId;
}
