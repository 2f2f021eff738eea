/*
 * Row model for the tag_operate_stats_record table, recording a tag library entry against a
 * patient, team, scene and chat. Lombok generates getters, setters that return the object for
 * chaining, and equals, hashCode and toString that also cover the inherited BaseDO fields.
 */
package np.module.base.dal.dataobject.tag;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * @description： 标签操作记录表
 */

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName(value = "tag_operate_stats_record")
public class TagOperateStatsRecordDO extends BaseDO {

    /**
     * Marked as the table's primary key, and, unlike the other identifier fields here, which are
     * Strings, it is a Long.
     */
    @TableId
    private Long id;

    /**
     * 标签库主键
     */
    private String tagLibId;

    /**
     * 操作类型
     */
    private String tagLibAttr;

    /**
     * 标签库模块标识
     */
    private String tagLibClassCode;

    /**
     * 标签库类型
     */
    private String tagLibType;

    /**
     * 标签库记录主键
     */
    private String tagLibRecordId;

    /**
     * 标签库记录值
     */
    private String tagLibRecordValue;

    /**
     * 病人id
     */
    private String patientId;

    /**
     * 团队id
     */
    private String teamId;

    /**
     * 场景id
     */
    private String sceneId;

    /**
     * 聊天id
     */
    private String chatId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 状态
     */
    private Integer status;
}
