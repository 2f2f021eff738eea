package np.module.base.dal.dataobject.configDict;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;

/**
 * 系统配置字典：depth=1 为配置模块（module 为上级模块编码），depth=2 为配置项（module 为所属模块编码）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("system_config_dict")
public class ConfigDictDO extends BaseNoLogicDO {

    /**
     * 配置/模块编码
     */
    @TableId(type = IdType.INPUT)
    private String code;

    /**
     * 层级
     */
    private Integer depth;

    /**
     * 配置/模块名称
     */
    private String name;

    /**
     * 配置内容
     */
    private String value;

    /**
     * 说明
     */
    private String helpInfo;

    /**
     * 所属模块
     */
    private String module;

    /**
     * 控件类型
     */
    private String controlType;

    /**
     * 可操作内容，样式需与控件类型匹配
     */
    private String options;

    /**
     * 排序
     */
    private Integer sort;

}
