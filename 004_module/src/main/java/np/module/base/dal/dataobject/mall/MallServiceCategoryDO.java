/*
 * Maps a row of the mall_service_category table to an entity that holds a service category's name,
 * icon, listing status, a recommended flag and that flag's sort value.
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
 * Lombok setters return this for chaining, and equals and hashCode also compare the fields
 * inherited from BaseDO.
 */
@TableName("mall_service_category")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MallServiceCategoryDO extends BaseDO {

    @TableId
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * 图标ID
     */
    private String iconId;

    /**
     * 图标URL
     */
    private String iconUrl;

    /**
     * 热门
     */
    private String isRecommend;

    /**
     * 热门排序
     */
    private Integer recommendSort;

    /**
     * 上下架状态
     */
    private String status;
}
