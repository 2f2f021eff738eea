/*
 * One column's mapping among an entity attribute, a local table column and an interface column,
 * with its types, default and ordering. Lombok generates the accessors, and chain = true makes the
 * setters return this, so calls can be chained. The converter keys its lookup maps by
 * entityAttribute, or by entityAttribute plus "_" plus the column type.
 */
package np.edc.core.dto;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 字段配置
 */
@Data
@Accessors(chain = true)
public class ColumnConfigDto {
    /**
     * 配置id
     */
    private String id;
    /**
     * 类型
     */
    private String synType;
    private String interfaceType;
    /**
     * 数据来源
     */
    private int initDataId;
    /**
     * 实体属性名
     */
    private String entityAttribute;
    /**
     * 实体属性描述
     */
    private String entityDesc;
    /**
     * 本地库字段名
     */
    private String localColumn;
    /**
     * 本地库字段类型
     */
    private String localColumnType;
    /**
     * 接口端字段名
     */
    private String interfaceColumn;
    /**
     * 接口端字段类型
     */
    private String interfaceColumnType;
    /**
     * 接口端字段日期格式
     */
    private String interfaceColumnDateFormat;
    /**
     * 是否默认
     */
    private Integer isDefault;
    /**
     * 默认值
     */
    private String defaultValue;
    /**
     * 是否过滤特殊字符
     */
    private Integer isFilterSpecialCharactor;
    /**
     * 字段排序
     */
    private Integer seq;
    /**
     * 字段匹配配置
     */
    public List<ColumnMatchDto> matchConfigs;

}
