/*
 * Stores one warning config entry: a member, by userId, who receives warnings within a corp, with
 * a status switch and audit columns.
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

import np.wx.msg.warn.enums.StatusEnum;

/**
 * 预警配置（预警人员）
 */
@Data
@Accessors(chain = true)
public class WarnTask implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 预警接收人
     */
    private String userId;
    /**
     * 状态
     */
    private StatusEnum status;
    /**
     * 企业ID
     */
    private String corpId;
    /**
     * createTime is marked for fill on insert and lastUpdateTime on update; createBy and
     * lastUpdateBy are not marked.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    private String lastUpdateBy;

}
