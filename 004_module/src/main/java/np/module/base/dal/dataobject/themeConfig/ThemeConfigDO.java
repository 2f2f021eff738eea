package np.module.base.dal.dataobject.themeConfig;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * @description: 主题颜色配置表对应的实体
 * @classpath np.module.base.dal.dataobject.themeConfig.ThemeConfigDO
 */
@TableName("system_theme_config")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ThemeConfigDO extends BaseDO {

    /**
     * id
     */
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 客户端类型 0 pc端
     */
    private String clientType;

    /**
     * 颜色
     */
    private String themeColor;

    /**
     * 系统自定义标题
     */
    private String title;

    /**
     * logoUrl地址
     */
    private String logoUrl;

    /**
     * 系统中间logo地址
     */
    private String middleUrl;

    /**
     * 背景图地址
     */
    private String backgroundUrl;

    /**
     * 默认桌面图地址
     */
    private String desktopUrl;

}
