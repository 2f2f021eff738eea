package np.module.base.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.material.ArticleTypeEnum;
import np.module.base.enums.material.ContentSourceEnum;

/**
 * 文章
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@TableName("material_article")
@Accessors(chain = true)
public class MaterialArticleDO extends BaseDO {
    /**
     * id
     */
    @TableId
    private String id;
    /**
     * 文章类型(ArticleTypeEnum)
     */
    private ArticleTypeEnum type;
    /**
     * 标题
     */
    private String title;
    /**
     * 文章内容
     */
    private String content;
    /**
     * 是否开放评论  Y:是  N：否
     */
    private String isOpen;
    /**
     * 内容来源(ContentSourceEnum)
     */
    private ContentSourceEnum contentSource;
    /**
     * 标签id（多个id用逗号隔开）
     */
    private String tagIds;
    /**
     * 链接url地址
     */
    private String linkUrl;
    /**
     * 战队团队id
     */
    private String teamId;
    /**
     * 医生诊所id
     */
    private String hospId;
    /**
     * 阅读数
     */
    private Integer readNum;
    /**
     * 发送数
     */
    private Integer sendNum;
    /**
     * 浏览数
     */
    private Integer viewNum;
    /**
     * 封面id
     */
    private String coverId;
    /**
     * 封面url
     */
    private String coverUrl;
    /**
     * 所属科室
     */
    private String department;
    /**
     * 模板文案
     */
    private String template;
}
