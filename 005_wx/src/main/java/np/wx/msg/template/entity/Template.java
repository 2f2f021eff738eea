/*
 * MyBatis-Plus entity for one message template row, owned by a corp. The controller uses status as
 * a soft-delete flag. The two timestamps are filled by MyBatis-Plus's field-fill handling.
 */
package np.wx.msg.template.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.msg.warn.enums.StatusEnum;

/**
 * 消息模板
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class Template implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    /**
     * 模板id
     */
    private String templateId;

    /**
     * 模板名称
     */
    private String templateName;

    /**
     * Not copied into the page or detail results by the controller.
     */
    private String realTemplate;

    private String corpId;

    /** 状态 */
    private StatusEnum status;

    /**
     * Filled on insert only, through MyBatis-Plus field fill.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

    /**
     * Filled on update only, so it stays null until the first update.
     */
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;

    /**
     * Delete sets this to the login user id before updateById.
     */
    private String lastUpdateBy;


}
