/*
 * MyBatis-Plus entity for one warning deal record, linking a message (msgId, senderId, sendTime,
 * callback) to its task, corp and status. It also names the two people involved: the deal user who
 * handles it and the advice user who can appoint or watch. Lombok generates getters and setters,
 * chained because of @Accessors.
 */
package np.wx.msg.warn.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.msg.warn.enums.DealStatusEnum;

/**
 * 说明：预警处理
 */
@Data
@Accessors(chain = true)
public class WarnDeal implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is left to the database's auto-increment on insert; createTime and lastUpdateTime
     * below are marked for MyBatis-Plus fill on insert and update respectively, and files holds
     * the comma-separated URL list that the warning detail endpoint splits and resolves.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 处理人
     */
    private String dealUser;
    /**
     * 预警任务ID
     */
    private Integer taskId;
    /**
     * 状态
     */
    private DealStatusEnum status;
    /**
     * 会话存档回调id
     */
    private String callback;
    /**
     * 企业ID
     */
    private String corpId;
    /**
     * 消息id
     */
    private String msgId;
    /**
     * 消息发送时间
     */
    private Date sendTime;
    /**
     * 发送人
     */
    private String senderId;
    /**
     * 认指第二人
     */
    private String adviceUser;
    /**
     * 处理说明
     */
    private String content;
    /**
     * 认指人处理建议
     */
    private String advice;

    /**
     * 处理附件
     */
    private String files;

    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    /**
     * 创建人
     */
    private String createBy;
    /**
     * 修改时间
     */
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    /**
     * 修改人
     */
    private String lastUpdateBy;

}
