/*
 * Maps one row of the tag_lib_record_diag join table, linking one tag option to one base diagnosis
 * within a hospital. This lets an option carry several diagnoses and a diagnosis appear under
 * several options.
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
 * 标签选项（tag_lib_record）与基础诊断（tag_diag）的关联
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("tag_lib_record_diag")
public class TagLibRecordDiagDO extends BaseDO {

    /**
     * Primary key of the link row itself, separate from the two ids it joins.
     */
    @TableId
    private String id;

    /**
     * 基础诊断 id（tag_diag.id）
     */
    private String tagDiagId;

    /**
     * 标签选项 id（tag_lib_record.id）
     */
    private String tagLibRecordId;

    /**
     * 所属医院
     */
    private String hospId;

}
