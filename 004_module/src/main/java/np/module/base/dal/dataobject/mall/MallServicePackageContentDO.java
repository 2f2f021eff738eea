/*
 * Maps a row of mall_service_package_content to an entity that is one line of a service package,
 * linking a package ID to a project ID with a quantity, an unlimited flag and a sort position.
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
 * count and sort are Integer wrappers and may be null, and unlimited is a String flag, not a
 * boolean.
 */
@TableName("mall_service_package_content")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MallServicePackageContentDO extends BaseDO {

    @TableId
    private String id;

    /**
     * 套餐ID
     */
    private String packageId;

    /**
     * 项目ID
     */
    private String projectId;

    /**
     * 项目数量
     */
    private Integer count;

    /**
     * 是否无限
     */
    private String unlimited;

    /**
     * 排序
     */
    private Integer sort;
}
