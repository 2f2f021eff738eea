package np.wx.msg.department.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <p>
 * 企业部门
 * </p>
 *
 */
@Data
@Accessors(chain = true)
@ToString
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private Integer departmentId;

    private Integer parentId;

    private Integer orders;

    /**
     * Held as a String, unlike the Integer department fields.
     */
    private String corpId;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    private String createBy;

}
