package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 商城首页配置实体类
 * 表名：mall_home_setting
 * 主键：id
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
@TableName(value = "mall_home_setting")
public class MallHomeSettingDO extends BaseDO {

    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 标题
     */
    private String title;

    /**
     * 类型
     */
    private String type;

    /**
     * 跳转链接
     */
    private String jumpLink;

    /**
     * 图片URL
     */
    private String imgUrl;

    /**
     * 图片ID
     */
    private String imgId;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * 状态
     */
    private String status;
}
