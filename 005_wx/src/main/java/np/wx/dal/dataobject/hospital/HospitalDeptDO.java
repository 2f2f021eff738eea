/*
 * Maps one row of the hospital_dept table through MyBatis-Plus, with Lombok generating accessors
 * and with equals, hashCode and toString that include the inherited BaseDO fields. A department
 * points to its parent through parentId and to its hospital through hospId.
 */
package np.wx.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Chained accessors make each setter return this, so setter calls can be strung together.
 */
@TableName("hospital_dept")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalDeptDO extends BaseDO {
    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 企微的部门id
     */
    private String wechatId;

    /**
     * 部门名称
     */
    private String name;

    /**
     * 部门负责人的 UserId
     */
    private String leader;

    /**
     * 父部门id
     */
    private String parentId;

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * 版本号
     */
    private Integer revision;

    /**
     * 排序值
     */
    private Long deptOrder;

    /**
     * Marked exist = false so MyBatis-Plus leaves it out of its SQL; it starts as an empty list,
     * so child departments can be added in memory without a null check.
     */
    @TableField(exist = false)
    private List<HospitalDeptDO> children = new ArrayList<>();
}
