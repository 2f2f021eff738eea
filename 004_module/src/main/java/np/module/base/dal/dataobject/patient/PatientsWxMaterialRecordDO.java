/*
 * Maps one row of patients_wx_material_record, a log of WeChat education material sent to a
 * patient: the material and its title, the sender user, the receiving patient and WeChat user, the
 * team, send and read times, and a read flag for callback handling to update. MyBatis-Plus finds
 * the table through @TableName, while the JPA @Id and @Column annotations name columns and
 * lengths; the @Size limits only take effect where Bean Validation runs on the object. Lombok
 * writes getters, setters that return this for chaining, and equals, hashCode and toString that
 * include the fields inherited from BaseDO.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableName;

import jakarta.persistence.Column;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 微信消息发送记录
 * @TableName patients_wx_material_record
 */
@TableName("patients_wx_material_record")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsWxMaterialRecordDO extends BaseDO {
    /**
     * The key comes from the database identity column, so a new record is built without setting it
     * and the value exists only after the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    /**
     * 微信素材
     */
    @Size(max = 32)
    @Column(name = "material_id_ref", length = 32)
    private String materialIdRef;

    /**
     * 宣教标题
     */
    private String materialTitle;

    /**
     * 微信
     */
    @Size(max = 32)
    @Column(name = "patient_wx_user_id_ref", length = 32)
    private String patientWxUserIdRef;

    /**
     * 微信事件id 回调使用
     */
    @Column(name = "event_id")
    private String eventId;

    /**
     * 发送时间
     */
    @Column(name = "send_date")
    private LocalDateTime sendDate;

    /**
     * 是否已查看
     */
    @Column(name = "is_read")
    private Integer isRead;

    /**
     * 接收病人
     */
    @Size(max = 32)
    @Column(name = "patient_id_ref", length = 32)
    private String patientIdRef;

    /**
     * 发件人
     */
    @Size(max = 32)
    @Column(name = "user_id_ref", length = 32)
    private String userIdRef;

    /**
     * 宣教消息类型
     */
    @Size(max = 100)
    @Column(name = "send_type", length = 100)
    private String sendType;

    /**
     * 来源
     */
    @Size(max = 100)
    @Column(name = "source", length = 100)
    private String source;

    /**
     * 读取时间
     */
    @Column(name = "read_time")
    private LocalDateTime readTime;

    /**
     * 0：科室微信号发送  1：个人微信号发送
     */
    @Column(name = "status")
    private String status;

    /**
     * 发送科室ID
     */
    @Size(max = 32)
    @Column(name = "team_id", length = 32)
    private String teamId;
}
