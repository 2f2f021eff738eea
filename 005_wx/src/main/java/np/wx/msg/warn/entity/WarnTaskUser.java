/*
 * Row linking a task, by taskId, to one watched target (a member, a department or all), stored
 * through MyBatis-Plus with audit timestamps filled automatically.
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

import np.wx.msg.warn.enums.SpyTypeEnum;

/**
 * 定时任务关联成员
 *
 */
@Data
@Accessors(chain = true)
public class WarnTaskUser implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * The database generates the key on insert, so leave id null when creating a row.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private Integer taskId;
    private String spyId;
    private SpyTypeEnum spyType;
    private String corpId;
    /**
     * Filled by MyBatis-Plus only on insert; lastUpdateTime is filled only on update.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    private String lastUpdateBy;
}
