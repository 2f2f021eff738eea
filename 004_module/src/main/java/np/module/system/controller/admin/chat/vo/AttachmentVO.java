/*
 * Carries one attachment chosen from the material library, with its link, cover, type details and
 * selection state.
 */
package np.module.system.controller.admin.chat.vo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AttachmentVO {
    /**
     * 主键id
     */
    private String id;

    /**
     * 物料库素材ID
     */
    private String materialId;

    /**
     * 标题
     */
    private String title;

    /**
     * 链接地址
     */
    private String url;

    /**
     * 素材类型
     */
    private String materialType;

    /**
     * 文章图文类型
     */
    private String materialArticleType;

    /**
     * 问卷类型
     */
    private String questionnaireType;

    /**
     * 封面地址
     */
    private String coverUrl;

    /**
     * 素材来源
     */
    private String materialArticleSource;

    /**
     * 状态
     */
    private String isStatus;

    /**
     * 是否选中
     */
    private String checked;

    /**
     * 选中顺序
     */
    private String checkedIndex;
}
