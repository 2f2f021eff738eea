package np.wx.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者微信素材发送记录 DO：对应数据库表 patients_wx_material_record。
 */
@TableName("patients_wx_material_record")
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class PatientsWxMaterialRecordDO extends BaseDO {

    /** 自增 ID。 */
    @TableId(type = IdType.AUTO)
    private Long id;

    /** 素材 ID。 */
    private String materialIdRef;

    /** 素材标题。 */
    private String materialTitle;

    /** 接收方患者微信用户 ID。 */
    private String patientWxUserIdRef;

    /** 是否已读。 */
    private Integer isRead;

    /** 事件 ID。 */
    private String eventId;

    /** 发送时间。 */
    private LocalDateTime sendDate;

    /** 接收方患者 ID。 */
    private String patientIdRef;

    /** 发送操作人用户 ID。 */
    private String userIdRef;

    /** 发送类型。 */
    private String sendType;

    /** 素材来源。 */
    private String source;

    /** 消息已读时间。 */
    private LocalDateTime readTime;

    /** 发送状态。 */
    private String status;

    /** 所属团队 ID。 */
    private String teamId;

}
