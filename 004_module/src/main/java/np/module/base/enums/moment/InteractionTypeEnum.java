/*
 * Interaction kinds on a moments post, like or comment, each with a display description.
 */
package np.module.base.enums.moment;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 朋友圈互动类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum InteractionTypeEnum {

    /**
     * 点赞
     */
    LIKE("点赞"),
    /**
     * 评论
     */
    COMMENT("评论"),
    ;

    private final String desc;

}
