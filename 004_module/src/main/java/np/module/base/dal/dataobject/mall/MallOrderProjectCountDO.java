package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 数据对象：订单加购项目次数
 * 表名：mall_order_project_count
 */
@TableName(value = "mall_order_project_count")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class MallOrderProjectCountDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 项目ID
     */
    private String projectId;

    /**
     * 总次数
     */
    private Integer totalCount;

    /**
     * 是否无限制
     */
    private String unlimited;

    /**
     * 排序
     */
    private Integer sort;
}
