/*
 * MyBatis-Plus entity for the questionnaire_lib table, holding one questionnaire template: its
 * name, type, description, form content, send and reclaim counters, team and institution IDs,
 * cover and display flags. Most fields map to columns by the configured naming rule. statsSortInfo
 * is instead bound through @TableField to stats_sort_extend_info.
 */
package np.module.base.dal.dataobject.questionnaire;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.questionnaire.QuestionnaireTypeEnum;

/**
 * Lombok generates the accessors, and chained accessors make each setter return this. Equality,
 * hash and toString include the fields inherited from BaseDO.
 */
@TableName("questionnaire_lib")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QuestionnaireLibDO extends BaseDO {

    /**
     * ID
     */
    @TableId
    private String id;
    /**
     * 问卷名称
     */
    private String name;
    /**
     * 问卷类型
     */
    private QuestionnaireTypeEnum type;
    /**
     * 问卷描述
     */
    private String contentText;
    /**
     * 下发次数
     */
    private Integer sendNum;
    /**
     * 回收次数
     */
    private Integer reclaimNum;
    /**
     * 团队ID
     */
    private String teamId;
    /**
     * 封面
     */
    private String coverUrl;
    /**
     * 选填`Required`必填
     */
    private String status;
    /**
     * 是否展示结果
     */
    private String resultShow;
    /**
     * 是否展示分数
     */
    private String scoreShow;
    /**
     * 所属机构
     */
    private String hospId;

    /**
     * 问卷表单数据
     */
    private String contentData;

    /**
     * 分组细分信息，举例格式：{"mainId":"1","mainTitle":"Q1"} ，mainId可对应contentData中题目id
     */
    @TableField("stats_sort_extend_info")
    private String statsSortInfo;
}
