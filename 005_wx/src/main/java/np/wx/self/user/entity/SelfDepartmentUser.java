/*
 * A MyBatis-Plus row that links one user, identified by trueUserId within trueCorpId, to a
 * departmentId, with an isLeader flag. Lombok generates accessors and equality, and MyBatis-Plus
 * fills createTime on insert when a fill handler is registered.
 */
package np.wx.self.user.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * Setters return this, so a row can be built in one chain such as new
 * SelfDepartmentUser().setDepartmentId(3).setIsLeader(1), and equality compares every field,
 * including id and createTime.
 */
@Data
@EqualsAndHashCode
@Accessors(chain = true)
public class SelfDepartmentUser implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Leave id null on insert; the database auto-increment assigns it and MyBatis-Plus writes the
     * generated key back into the object.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /**
     * 部门id
     */
    private Integer departmentId;
    /**
     * 用户的唯一标识
     */
    private String trueUserId;
    /**
     * 企业标识
     */
    private String trueCorpId;
    /**
     * 是否为负责人，1:负责人，0:非负责人
     */
    private Integer isLeader;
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
