/*
 * Maps one row of educational_resource_lib through MyBatis-Plus: a library article that hospitals
 * can quote as a template. It points to its source article through articleId, and the common audit
 * columns come from BaseDO.
 */
package np.module.base.dal.dataobject.systemResource;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.material.ArticleTypeEnum;

/**
 * 宣教资源库：可被各医院引用为文章模板的宣教文章
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("educational_resource_lib")
public class EducationalResourceLibDO extends BaseDO {

    /**
     * Primary key; no IdType is set, so MyBatis-Plus falls back to its global id strategy.
     */
    @TableId
    private String id;

    /**
     * 标题
     */
    private String title;

    /**
     * 文章类型
     */
    private ArticleTypeEnum type;

    /**
     * 适用科室，{@link np.module.base.enums.department.SpecificDepartEnum} 编码，多个以逗号分隔
     */
    private String department;

    /**
     * 引用次数
     */
    private Integer quoteNum;

    /**
     * 状态：1 启用，0 停用
     */
    private String status;

    /**
     * 模板文章id（material_article.id）
     */
    private String articleId;

}
