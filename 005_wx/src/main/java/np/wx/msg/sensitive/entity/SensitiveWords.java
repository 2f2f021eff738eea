/*
 * Holds one sensitive-word record for MyBatis-Plus persistence. Lombok generates accessors,
 * equality and toString, and chained setters return the same object so a record can be built in
 * one expression.
 */
package np.wx.msg.sensitive.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.msg.warn.enums.StatusEnum;

/**
 * <p>
 * 敏感词表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class SensitiveWords implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by database auto-increment on insert, so callers leave it unset.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private String word;

    private String ranges;

    /**
     * @see StatusEnum
     */
    private StatusEnum status;

    /**
     * Set by the MyBatis-Plus insert fill handler, not by callers.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;


}
