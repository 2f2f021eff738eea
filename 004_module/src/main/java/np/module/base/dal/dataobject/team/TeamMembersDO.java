/*
 * Row model for the team_members table, one row per user in a team. Lombok supplies chaining
 * accessors and BaseDO-aware equals, hashCode and toString; id carries no @TableId, so
 * MyBatis-Plus picks it as the key by its name.
 */
package np.module.base.dal.dataobject.team;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * @Description: 团队成员表
 */

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("team_members")
public class TeamMembersDO extends BaseDO {

    /**
     * 主键id
     */
    private String id;

    /**
     * 团队id
     */
    private String teamId;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 所属医院
     */
    private String hospId;

    /**
     * 是否负责人
     */
    private String isLeader;

    /**
     * 是否可被加好友
     */
    private String canFriends;

    /**
     * 排序
     */
    private Integer sorted;


    /**
     * Has no annotation, so it is stored as an ordinary String column.
     */
    private String tenantId;


    private Integer revision;

}
