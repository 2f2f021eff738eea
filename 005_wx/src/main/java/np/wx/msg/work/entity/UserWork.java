/*
 * Row model for a user's work item, mapped by MyBatis-Plus with enum-typed type and status
 * columns. Lombok generates the accessors, equals and hashCode, and chained setters that return
 * this.
 */
package np.wx.msg.work.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;

@Data
@Accessors(chain = true)
public class UserWork implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database generates the id. MyBatis-Plus writes the new key back into this field after an
     * insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String userId;
    private WorkTypeEnum workType;
    private String corpId;
    private Integer referId;
    private Integer orders;
    private WorkStatusEnum status;
    private WorkEventStatusEnum eventStatus;
    private String fromUser;
    private String creator;
    /**
     * Marked for automatic fill on insert only. lastUpdateTime below is marked for update only, so
     * the two fill at different times.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    private String createBy;
    @TableField(fill = FieldFill.UPDATE)
    private Date lastUpdateTime;
    private String lastUpdateBy;

}
