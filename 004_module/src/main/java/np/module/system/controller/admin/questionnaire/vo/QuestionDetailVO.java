package np.module.system.controller.admin.questionnaire.vo;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 题目详情 VO
 */
@Data
@Accessors(chain = true)
public class QuestionDetailVO implements Serializable {
    /**
     * 题目类型
     */
    private String type;
    /**
     * 标题
     */
    private String value;
    /**
     * 扩展结果
     */
    private List<String> extra;
    /**
     * 嵌套
     */
    private List<QuestionDetailVO> children;


}
