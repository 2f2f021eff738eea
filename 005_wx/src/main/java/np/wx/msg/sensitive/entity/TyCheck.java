/*
 * Stores one image check result in table msg_ty_check through MyBatis-Plus. Lombok supplies
 * accessors, equality and toString, and setters return this for chaining.
 */
package np.wx.msg.sensitive.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <p>
 * 同义图片校验结果表
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@TableName("msg_ty_check")
public class TyCheck  implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Generated by database auto-increment on insert.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private String pic;

    private Integer times;

    /**
     * A boxed Boolean, so it can hold null as well as true or false, and unboxing a null throws.
     */
    private Boolean pass;

    private String content;

    private String corpId;

    private String remark;

    private String createBy;

    /**
     * Filled by MyBatis-Plus on insert only.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;


}
