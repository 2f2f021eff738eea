/*
 * Maps one approver row of a mass-message approval as a MyBatis-Plus entity. Each row ties a user
 * to a message, an approval number and a node position, with its approval status and node mode. A
 * user id of "0" and a mode of -1 mark the pending-send node instead of a real approver.
 */
package np.wx.msg.apply.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群发消息审批人
 */
@Data
@Accessors(chain = true)
public class ApplyUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key generated by database auto-increment.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 审批人id（"0" 表示待发送节点）
     */
    private String userId;
    /**
     * 群发消息id
     */
    private Integer messageId;
    /**
     * 审批单号
     */
    private String spNo;
    /**
     * 审批节点序号
     */
    private Integer orders;
    /**
     * 审批状态 {@link np.wx.msg.apply.enums.ApplyStatusEnum}
     */
    private Integer status;
    /**
     * 节点审批方式：1-或签；2-会签；-1 待发送节点
     */
    private Integer approverAttr;
    /**
     * 企业ID
     */
    private String corpId;
    /**
     * createTime is marked for MyBatis-Plus automatic fill on insert and lastUpdateTime on update.
     * createBy and lastUpdateBy carry no fill annotation.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    private String lastUpdateBy;

}
