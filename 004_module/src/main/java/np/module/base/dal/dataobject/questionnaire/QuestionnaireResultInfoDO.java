package np.module.base.dal.dataobject.questionnaire;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者问卷答案结果信息表
 *
 *
 * @package_name np.module.base.dal.dataobject.questionnaire
 */
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("questionnaire_patient_result_info")
@Data
public class QuestionnaireResultInfoDO extends BaseDO {
    // id
    @TableId
    private String id;
    // 问卷表id字段
    private String quesId;
    // 病人id字段
    private String patientId;
    // 问卷病人id字段
    private String quesPatientId;
    // 问题序号
    private Integer questionNum;
    // 问题内容
    private String question;
    // 回答内容
    private String answer;
    // 分数
    private String score;
    // 真假阳
    private String positive;
    // 补充内容
    private String supplement;
    // 判定阳性标准
    private String rate;
    // 整体阳性率
    private String overallRate;
    // 推荐阳性率
    private String recommendRate;
}
