/*
 * Supplies the four audit columns that entity classes inherit, marked for MyBatis-Plus auto-fill:
 * creator and creation time on insert, updater and update time on update; Lombok adds accessors
 * that return this for chaining.
 */
package np.wx.dal.dataobject;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 实体基类：创建人 / 创建时间 / 更新人 / 更新时间（列 create_by、create_time、update_by、update_time）；
 * 时间为 LocalDateTime，与框架自动填充的类型一致
 */
@Data
@Accessors(chain = true)
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 创建者
     */
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    private String createBy;

    /**
     * 创建时间
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新者
     */
    @TableField(value = "update_by", fill = FieldFill.UPDATE)
    private String updateBy;

    /**
     * 更新时间
     */
    @TableField(value = "update_time", fill = FieldFill.UPDATE)
    private LocalDateTime updateTime;
}
