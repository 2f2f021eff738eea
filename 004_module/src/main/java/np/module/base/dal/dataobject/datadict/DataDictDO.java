/*
 * Maps one row of the system_data_dict table for MyBatis-Plus, with Lombok generating accessors, a
 * builder and both constructors. Setters are chained, so each returns the same object. equals,
 * hashCode and toString also cover the fields inherited from BaseNoLogicDO. Each item stores a
 * parent id, a depth and a child count, which lets items be linked into a hierarchy under a
 * group's rootCode.
 */
package np.module.base.dal.dataobject.datadict;

import com.baomidou.mybatisplus.annotation.IdType;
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
 * <p>description: 基础数据字典项表</p>
 *
 */
@Data
@Accessors(chain = true)
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@TableName(value = "system_data_dict")
public class DataDictDO extends BaseNoLogicDO {

    /**
     * With IdType.INPUT, MyBatis-Plus generates no key, so the caller must set id before inserting
     * the row.
     */
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 字典项层级
     */
    private Integer depth;

    /**
     * 父字典项ID
     */
    private String parentId;


    /**
     * 字典项排序
     */
    private Integer sort;

    /**
     * 字典项名称
     */
    private String name;

    /**
     * 编码
     */
    private String code;

    /**
     * 字典项标识
     */
    private String remark;

    /**
     * 子字典项数量
     */
    private Integer childNum;

    /**
     * 权重
     */
    private Integer weight;

    /**
     * 所属字典组code
     */
    private String rootCode;

    /**
     * 别名
     */
    private String otherName;


    /**
     * 拼音
     */
    private String pinyin;

    /**
     * 是否是数字类型标志
     */
    private  Integer numVar1;

    /**
     * 是否系统字典 (1是；0否)
     */
    private Integer sysFlag;

    /**
     * 是否有效 (1是；0否)
     */
    private Integer validFlag;
}
