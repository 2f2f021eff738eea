/*
 * Event (to-do) categories, each constant carrying a Chinese display description read through the
 * Lombok-generated getDesc; there is no lookup helper, so callers resolve constants with valueOf
 * or values.
 */
package np.module.base.enums.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 事件（待办）类型
 */
@Getter
@AllArgsConstructor
public enum EventTypeEnum {

    /**
     * 群发消息
     */
    MESSAGE("消息"),
    /**
     * 单发消息
     */
    SINGLE("单发消息"),
    /**
     * 随访计划
     */
    PLAN("随访计划"),
    /**
     * 宣教文章
     */
    ARTICLE("宣教文章"),
    /**
     * 问卷
     */
    QUES("问卷"),
    /**
     * 问卷阳性结果
     */
    QUES_POSITIVE("问卷阳性"),
    /**
     * 预问诊
     */
    PRE_CONSULTATION("预问诊"),
    /**
     * 其他
     */
    OTHER("其他"),
    ;

    /**
     * 描述
     */
    private final String desc;

}
