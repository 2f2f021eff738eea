/*
 * Lists the places a patient tag can be saved from, each with a short Chinese description.
 */
package np.module.system.enums.patient;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 标签保存的来源
 */
@Getter
@AllArgsConstructor
public enum TagSourceTypeEnum {

    /**
     * 患者档案（建档 / 编辑档案）
     */
    PATIENT("患者档案"),
    /**
     * 患者详情页编辑
     */
    PATIENT_DETAIL("患者详情"),
    /**
     * 医生（小程序医生端）编辑
     */
    DOCTOR("医生"),
    /**
     * 团队标签配置
     */
    TEAM("团队"),
    /**
     * 场景（渠道活码）标签
     */
    SCENE("场景"),
    /**
     * 社群标签
     */
    CHAT("社群"),
    /**
     * The lone semicolon ends the constant list, so more sources can be appended after CHAT with a
     * trailing comma.
     */
    ;

    /**
     * The description text only; code that tells sources apart compares the constants.
     */
    private final String desc;

}
