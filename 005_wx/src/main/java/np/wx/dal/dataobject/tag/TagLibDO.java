package np.wx.dal.dataobject.tag;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 标签库（tag_lib）。属性、分类以字符串（枚举名）读写，直接写入标签操作记录。
 */
@TableName("tag_lib")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class TagLibDO extends BaseDO {

    /**
     * 标签代码
     */
    @TableId(type = IdType.INPUT)
    private String code;

    /**
     * 标签名称
     */
    private String name;

    /**
     * 标签类型
     */
    private String type;

    /**
     * 标签属性（TagAttrEnum 的名称，如 SYSTEM）
     */
    private String attr;

    /**
     * 标签分类（TagClassEnum 的名称）
     */
    private String classCode;

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 状态
     */
    private String status;
}
