/*
 * Maps one row of table tag_operate_stats_record, recording a change to a tag library entry: the
 * changed entity, attribute, class code, type, tag id and tag value, tied to a patient, team and
 * scene.
 */
package np.edc.receive.common.dal.dataobject.tag;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Setters return this, so a record can be built in one chained expression before insert.
 */
@TableName("tag_operate_stats_record")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class TagOperateStatsRecordDO extends BaseDO {

    /**
     * IdType.AUTO leaves the key to the database's auto-increment, so id stays null until insert
     * and MyBatis-Plus writes the generated value back afterwards.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    /**
     * 数据变化的实体ID
     */
    private String tagLibId;

    /**
     * 变化的属性
     */
    private String tagLibAttr;

    /**
     * 变化的bigId
     */
    private String tagLibClassCode;

    /**
     * 变化的类型
     */
    private String tagLibType;

    /**
     * 变化的标签ID
     */
    private String tagLibRecordId;

    /**
     * 变化的标签
     */
    private String tagLibRecordValue;

    /**
     * 变化患者ID
     */
    private String patientId;

    /**
     * 变化的团队ID
     */
    private String teamId;

    /**
     * 变化的场景ID
     */
    private String sceneId;

    /**
     * Unlike TagLibRecordDO, status below is an Integer, so the two tables' status values cannot
     * be compared without conversion.
     */
    private String remark;

    /**
     * 状态
     */
    private Integer status;

}
