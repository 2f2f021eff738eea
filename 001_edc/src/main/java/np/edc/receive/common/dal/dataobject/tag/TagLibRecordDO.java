/*
 * Maps one row of table tag_lib_record through MyBatis-Plus, holding a tag's value, type, status,
 * sort order, parent code and base-diagnosis flag; Lombok generates accessors, chained setters,
 * and equals, hashCode and toString that include BaseDO's fields.
 */
package np.edc.receive.common.dal.dataobject.tag;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("tag_lib_record")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TagLibRecordDO extends BaseDO {

    /**
     * String key with no id type set here, so how it gets filled is left to MyBatis-Plus settings
     * or the caller.
     */
    @TableId
    private String id;

    /**
     * 父级ID
     */
    private String parentCode;

    /**
     * 标签属性
     */
    private String value;

    /**
     * 标签属性
     */
    private String type;

    /**
     * 状态
     */
    private String status;

    /**
     * 排序
     */
    private Integer sorted;

    /**
     * 是否有基础诊断
     */
    private String isBaseDiag;

}
