/*
 * Two content sources for an article, self-edited or an external link, each with a display alias.
 */
package np.module.base.enums.material;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 文章内容来源
 */
@Getter
@AllArgsConstructor
public enum ContentSourceEnum {

    /**
     * 自定义编辑（正文保存在本系统，通过机构域名下的文章页访问）
     */
    CUSTOM("自定义"),
    /**
     * 外部链接（如公众号文章）
     */
    LINK("外部链接"),
    ;

    private final String alias;

}
