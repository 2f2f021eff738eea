package np.module.base.dal.dataobject.questionnaire;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者问卷信息结果
 *
 *
 * @package_name np.module.base.dal.dataobject.questionnaire
 */
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("questionnaire_patient_result")
@Data
public class QuestionnairePatientResult extends BaseDO {

    //id
    @TableId
    private String id;
    //问卷表id字段
    private String quesId;
    //病人id字段
    private String patientId;
    // 问卷患者id字段
    private String quesPatientId;
    //结果
    private String result;
    //分数
    private Integer score;
    //问卷结果类型
    private String quesResultType;


}
