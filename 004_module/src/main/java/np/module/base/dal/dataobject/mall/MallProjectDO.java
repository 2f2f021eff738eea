/*
 * Maps a row of the mall_project table to a MyBatis-Plus entity that carries a project's name,
 * type, icon, team, descriptive texts, jump link and listing status, all as strings.
 */
package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * Equality and toString include the inherited BaseDO fields, and chained setters return this, so a
 * project can be filled in one expression.
 */
@TableName("mall_project")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MallProjectDO extends BaseDO {

    @TableId
    private String id;

    /**
     * 项目名称
     */
    private String name;

    /**
     * 项目类型
     */
    private String type;

    /**
     * 图标ID
     */
    private String iconId;

    private String iconUrl;

    /**
     * 团队ID
     */
    private String teamId;

    /**
     * 项目描述
     */
    private String description;

    /**
     * 注意事项
     */
    private String notes;

    private String jumpLink;

    /**
     * 上下架状态
     */
    private String status;
}
