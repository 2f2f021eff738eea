/*
 * Material kinds with display aliases, plus a helper that turns a constant name into its label.
 */
package np.module.base.enums.material;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 素材类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum MaterialTypeEnum {

    ARTICLE("文章"),
    TEXT("文本"),
    IMAGE("图片"),
    VIDEO("视频"),
    FILE("文件"),
    LINK("链接"),
    MP("小程序"),
    COURSE_PACKET("课程包"),
    QUESTIONNAIRE("问卷"),
    PRE_CONSULTATION("预问诊"),
    ACTIVITY("活动"),
    ;

    /**
     * 名称
     */
    private final String alias;

    /**
     * 由枚举名得到名称，未知值返回 null
     */
    public static String getAliasByName(String name) {
        if (name == null) {
            return null;
        }
        for (MaterialTypeEnum e : values()) {
            // Compares the trimmed name ignoring case, so "video" yields the VIDEO alias; null or
            // unknown names return null instead of throwing.
            if (e.name().equalsIgnoreCase(name.trim())) {
                return e.alias;
            }
        }
        return null;
    }

}
