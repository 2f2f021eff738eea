/*
 * Maps one system_ward row describing a ward together with its department and hospital; common
 * columns come from BaseNoLogicDO, and the generated equals, hashCode and toString include those
 * inherited fields.
 */
package np.module.base.dal.dataobject.ward;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;

/**
 * 病房 数据对象
 */
@TableName("system_ward")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WardDO extends BaseNoLogicDO {
    /**
     * 病区主键
     */
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 病区代码
     */
    private String wardCode;

    /**
     * 病区名称
     */
    private String wardName;

    /**
     * 病区联系电话
     */
    private String wardPhone;

    /**
     * 拼音代码
     */
    private String pinyinCode;
    /**
     * 所属科室
     */
    private String deptCode;
    /**
     * 科室名称
     */
    private String deptName;

    /**
     * 数据来源
     */
    private Integer sourceFlag;
    /**
     * Because this is an Integer rather than a boolean, Lombok names the accessors getIsEmc and
     * setIsEmc, and null stays distinct from zero.
     */
    private Integer isEmc;
    /**
     * 院区ID
     */
    private String hospitalId;

    /**
     * 有效标志
     */
    private Integer validFlag;



}
