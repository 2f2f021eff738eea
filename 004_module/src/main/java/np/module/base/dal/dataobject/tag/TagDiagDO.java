/*
 * Maps one row of tag_diag: a base diagnosis with its ICD code and name, scoped to a hospital,
 * that can later serve as an option for a diagnosis tag.
 */
package np.module.base.dal.dataobject.tag;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 基础诊断（ICD 诊断库，可导入后作为诊断标签的选项）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("tag_diag")
public class TagDiagDO extends BaseDO {

    /**
     * Primary key; no IdType is given, so the global MyBatis-Plus id strategy applies.
     */
    @TableId
    private String id;

    /**
     * ICD 编码
     */
    private String icdCode;

    /**
     * 诊断名称
     */
    private String name;

    /**
     * 所属医院
     */
    private String hospId;

}
