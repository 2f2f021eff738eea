package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 服务套餐对应单位或研究员的目录表
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@TableName("mall_service_package_user")
public class MallServicePackageUserDO extends BaseDO {
    /**
     * id
     */
    @TableId
    private String id;

    /**
     * 套餐id
     */
    private String packageId;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 团队id
     */
    private String teamId;

    /**
     * 类型
     */
    private String type;

    /**
     * 单价
     */
    private BigDecimal price;

    /**
     * 排序
     */
    private Integer sort;
}
