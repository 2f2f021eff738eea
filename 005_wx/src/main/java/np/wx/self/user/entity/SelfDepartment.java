/*
 * Stores one department of a corp as a MyBatis-Plus row, tying its department id and parent id to
 * the owning trueCorpId.
 */
package np.wx.self.user.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SelfDepartment implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * 主键id
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 部门id
     */
    private Integer departmentId;
    /**
     * 父部门id
     */
    private Integer parentId;
    /**
     * 部门名称
     */
    private String departmentName;
    /**
     * 部门英文名
     */
    private String nameEn;
    /**
     * 企业id
     */
    private String trueCorpId;
    /**
     * 排序
     */
    private Integer orders;
    /**
     * 创建时间
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;
    /**
     * 创建人
     */
    private String createBy;


}
