package np.edc.collect.enums;

/**
 * 信息同步 - 字段映射表的类型
 * <p>
 * 以实体属性为键的四类映射，与 DbConfigDto 中的映射一一对应。
 */
public enum MappingMapType {
    /**
     * 实体属性 -> 本地列名
     */
    LOCAL_FIELD,
    /**
     * 实体属性 -> 本地数据类型
     */
    LOCAL_TYPE_FIELD,
    /**
     * 实体属性 -> 接口列名
     */
    INTER_FIELD,
    /**
     * 实体属性 -> 接口数据类型
     */
    INTER_TYPE_FIELD
}
