package np.module.system.enums.patient;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 患者体重情况（BMI 分级），对应“体重情况”标签（tag_lib.code = 6000441cc7844166abd369099a18fcbd）下的标签选项
 */
@Getter
@AllArgsConstructor
public enum PatientWeightTypeEnum {

    /**
     * BMI &lt; 18.5
     */
    THIN("3b1f7c2a9d8e4f60a5b4c3d2e1f0a901", "偏瘦"),
    /**
     * 18.5 &lt;= BMI &lt; 24
     */
    NORMAL("3b1f7c2a9d8e4f60a5b4c3d2e1f0a902", "正常"),
    /**
     * 24 &lt;= BMI &lt; 28
     */
    OVERWEIGHT("3b1f7c2a9d8e4f60a5b4c3d2e1f0a903", "超重"),
    /**
     * BMI &gt;= 28
     */
    OBESITY("3b1f7c2a9d8e4f60a5b4c3d2e1f0a904", "肥胖"),
    ;

    /**
     * 标签选项编码（tag_lib_record.id）
     */
    private final String code;
    /**
     * 名称（与同步来的健康状态文字一致）
     */
    private final String name;

}
