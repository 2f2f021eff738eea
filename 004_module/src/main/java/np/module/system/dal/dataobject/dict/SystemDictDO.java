/*
 * Maps one row of the system_dict table for MyBatis-Plus, with the entries linked into trees
 * through parentId, depth, rootCode and childNum. Lombok generates chained setters, a builder and
 * both constructors. Equality and toString also cover the fields inherited from BaseNoLogicDO.
 */
package np.module.system.dal.dataobject.dict;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;

/**
 * 字典表
 **/
@Data
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("system_dict")
public class SystemDictDO extends BaseNoLogicDO {
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 系统标识
     */
    @TableField(value = "sys_flag")
    private Integer sysFlag;

    /**
     * 有效标记
     */
    @TableField(value = "valid_flag")
    private Integer validFlag;

    /**
     * 字典树深度
     */
    private Integer depth;

    /**
     * 父级id
     */
    @TableField(value = "parent_id")
    private String parentId;

    /**
     * 字典同级排序号
     */
    private Integer sort;

    /**
     * 权重
     */
    private Integer weight;

    /**
     * 名称
     */
    private String name;

    /**
     * 编码
     */
    private String code;

    /**
     * 根编码 在哪个根树下
     */
    @TableField(value = "root_code")
    private String rootCode;

    /**
     * 直接子集数量
     */
    private Integer childNum;

    /**
     * 备注
     */
    private String remark;

    /**
     * 其它语言名称
     */
    @TableField(value = "other_name")
    private String otherName;

    /**
     * 拼音
     */
    private String pinyin;
}
