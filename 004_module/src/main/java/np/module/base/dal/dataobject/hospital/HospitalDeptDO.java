/*
 * MyBatis-Plus entity for the hospital_dept table, holding one department per row. parentId refers
 * to another department's id, which lets the rows form a tree, and deptOrder sets sort order.
 * Lombok generates chained accessors, and equality includes BaseDO fields.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 科室信息表
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("hospital_dept")
public class HospitalDeptDO extends BaseDO {

    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 企业微信id
     */
    private String wechatId;

    /**
     * 科室名称
     */
    private String name;

    /**
     * 科室领导，科主任
     */
    private String leader;

    /**
     * 父级科室
     */
    private String parentId;

    /**
     * 分院id
     */
    private String hospId;

    /**
     * 租户id
     */
    private String tenantId;

    /**
     * Maps as a plain column, with no version annotation on it.
     */
    private Integer revision;

    private String creator;

    /**
     * 排序字段
     */
    private Long deptOrder;
}
