/*
 * Entity for the patients_group table, describing a named patient group in a hospital with an
 * optional linked group chat, its tag content and a status string. Lombok supplies chained setters
 * and equals, hashCode and toString that include the BaseDO fields.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者分组
 */
@TableName(value = "patients_group")
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
public class PatientsGroupDO extends BaseDO {

    /**
     * String key assigned by the global MyBatis-Plus id strategy.
     */
    @TableId
    private String id;

    /**
     * 分组名称
     */
    private String name;
    /**
     * 分组描述
     */
    private String description;
    /**
     * 操作人
     */
    private String userId;
    /**
     * 分组人数
     */
    private Integer personNum;
    /**
     * 群聊ID
     */
    private String teamId;
    /**
     * 群聊名称
     */
    private String teamName;
    /**
     * 医院ID
     */
    private String hospId;
    /**
     * 标签内容
     */
    private String tagListContent;
    /**
     * 当前状态
     */
    private String status;
}
