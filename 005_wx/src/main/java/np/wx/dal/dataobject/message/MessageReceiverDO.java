package np.wx.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 消息接收对象
 */
@TableName(value = "message_receiver")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageReceiverDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;

    /**
     * 接收人ID
     */
    private String userId;

    /**
     * 阅读状态 0未读 1已读
     */
    private String status;

    /**
     * 消息ID，关联message表msg_id
     */
    private String msgId;

    /**
     * 就诊人ID
     */
    private String patientId;

    /**
     * 就诊人关系
     */
    private String relation;

    /**
     * 租户编号
     */
    private String tenantId;

    /**
     * 所属机构组ID
     */
    private String orgUserId;

    /**
     * 参与时间
     */
    private Date joinTime;
}
