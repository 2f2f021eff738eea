/*
 * Lists the four value kinds a tag can take. Each constant holds a Chinese display alias, read
 * through the Lombok-generated getter.
 */
package np.module.base.enums.tag;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 标签值类型（库中保存枚举名）
 */
@Getter
@AllArgsConstructor
public enum TagTypeEnum {

    /**
     * 文本
     */
    TEXT("文本"),
    /**
     * 单选
     */
    RADIO("单选"),
    /**
     * 多选
     */
    CHECKBOX("多选"),
    /**
     * 日期时间
     */
    DATE_TIME("日期时间"),
    ;

    private final String alias;

}
