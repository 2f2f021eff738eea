package np.module.base.dal.dataobject.tag;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.tag.TagAttrEnum;
import np.module.base.enums.tag.TagClassEnum;

/**
 * 评估标签库：一个标签（如“性别”），其选项保存在 tag_lib_record（parent_code = code）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("tag_lib")
public class TagLibDO extends BaseDO {

    /**
     * 标签编码
     */
    @TableId(type = IdType.INPUT)
    private String code;

    /**
     * 标签名称
     */
    private String name;

    /**
     * 标签值类型，{@link np.module.base.enums.tag.TagTypeEnum} 的枚举名
     */
    private String type;

    /**
     * 标签属性（归属范围）
     */
    private TagAttrEnum attr;

    /**
     * 标签分类
     */
    private TagClassEnum classCode;

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 状态：1 启用，0 停用
     */
    private String status;

    /**
     * 是否基础档案标签：1 是，0 否
     */
    private String isBaseArchive;

}
