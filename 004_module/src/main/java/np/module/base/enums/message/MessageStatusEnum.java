/*
 * Message lifecycle states with stored codes from 0 to 3. There is no lookup helper, so converting
 * a stored code means comparing it against each constant's getStatus.
 */
package np.module.base.enums.message;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 消息（群发/计划消息）状态
 */
@Getter
@AllArgsConstructor
public enum MessageStatusEnum {

    /**
     * 已取消（停用）
     */
    DISABLE("0", "已取消"),
    /**
     * 待发送（周期消息一轮发送完成后回到该状态）
     */
    ENABLE("1", "待发送"),
    /**
     * 发送中（已提交企微，等待成员发送）
     */
    EXECUTE("2", "发送中"),
    /**
     * 已完成
     */
    FINISHED("3", "已完成"),
    ;

    /**
     * 库中保存的状态值
     */
    private final String status;
    /**
     * 描述
     */
    private final String desc;

}
