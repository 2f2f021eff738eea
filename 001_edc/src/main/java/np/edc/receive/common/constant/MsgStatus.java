/*
 * Maps each processing outcome of a received message to a fixed integer code and a readable
 * description, and turns a stored code back into its constant.
 */
package np.edc.receive.common.constant;

import java.util.Arrays;

public enum MsgStatus {

    /**
     * 接收, 未处理
     */
    UNHAND(0, "接收, 未处理"),

    /**
     * 成功
     */
    SUCCESS(1, "成功"),

    /**
     * 拒接处理
     */
    REJECT(2, "拒绝处理"),

    /**
     * 处理失败
     */
    ERROR(3, "处理失败"),

    /**
     * 重复消息(重复id)
     */
    DUPLICATE(4, "重复消息"),

    /**
     * 消息需更新本地, 但本地不存在
     */
    UPDATE_RECORD_NOT_EXIST(5, "消息需更新本地, 但本地不存在"),

    /**
     * 相同控制id
     */
    SAME_CONTROL_ID(6, "相同控制id"),

    /**
     * 本地无消息对应的患者
     */
    PATIENT_NOT_EXIST(7, "本地无消息对应的患者"),

    /**
     * 其他情况, 未被有效解析
     */
    OTHER(-1, "其他情况");

    private int code;
    private String desc;

    MsgStatus(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans the constants in declaration order and returns the first with a matching code; an
     * unknown code such as 9 falls back to OTHER, just as -1 does.
     */
    public static MsgStatus castFromCode(int code) {
        return Arrays.stream(MsgStatus.values())
                .filter(status -> code == status.getCode())
                .findFirst()
                .orElse(MsgStatus.OTHER);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
