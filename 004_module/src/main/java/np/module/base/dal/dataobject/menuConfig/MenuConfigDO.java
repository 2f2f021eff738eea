package np.module.base.dal.dataobject.menuConfig;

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
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;

/**
 * 菜单主表
 */
@TableName(value = "system_menu_config")
@AllArgsConstructor
@Data
@Builder
@NoArgsConstructor
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MenuConfigDO extends BaseNoLogicDO {

    /**
     * 菜单id
     */
    @TableId(type = IdType.INPUT)
    private String id;
    /**
     * 字典id
     */
    private String menuDictId;
    /**
     * 菜单别名
     */
    private String menuAlias;
    /**
     * 类型
     * 字典表【菜单类型】
     */
    private String menuType;
    /**
     * 父id
     */
    private String parentId;
    /**
     * 顺序
     */
    private Integer menuSeq;
    /**
     * 图标地址
     */
    private String iconUrl;
    /**
     * 端
     */
    private String clientType;
    /**
     * 跳转地址
     */
    private String menuAddress;
    /**
     * 扩展参数
     */
    private String menuParam;
    /**
     * 打开方式
     */
    private Integer menuTarget;
    /**
     * 是否刷新
     * 0页面内，1跳出页面
     */
    private Integer refreshMode;

    /**
     * 权益维度
     * 参考字典表：【业务维度】中
     * menu类别的记录
     */
    private String menuDimension;

    /**
     * 是否选中
     */
    private String dimensionSelect;

    /**
     * 菜单层级
     */
    private Integer menuLevel;

    /**
     * 菜单是否生效
     */
    private Integer validFlag;

    /**
     * 课程场景
     */
    private Integer scene;
}
