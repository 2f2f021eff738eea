package np.module.base.dal.dataobject.team;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * @Description: 团队标签入库表
 */

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("team_tag")
public class TeamTagDO extends BaseDO {
    /**
     * 主键id
     */
    @TableId
    private String id;

    /**
     * 团队id
     */
    private String teamId;

    /**
     * 标签id
     */
    private String tagId;

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 当前修改版本号
     */
    private Integer revision;
}
