/*
 * Bundles the settings for one data source: connection and interface configs, an optional job cron
 * and class, per-column configs and four maps keyed by entity attribute. The two lookup methods
 * scan columnConfigs in list order for the first entry whose entity attribute equals the argument.
 * They differ only in what they return when nothing matches.
 */
package np.edc.core.dto;

import cn.hutool.core.collection.CollUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.Data;
import lombok.experimental.Accessors;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and chained accessors make
 * each setter return this so calls can be strung together.
 */
@Data
@Accessors(chain = true)
public class DbConfigDto {
    private String id;
    private String synType;
    private String alias;
    private String localTableName;
    private Integer isUseJob;
    private String jobCron;
    private String jobClass;
    private ConnectConfigDto connectConfig;
    private InterfaceInfoConfigDto interfaceInfoConfig;
    private List<ColumnConfigDto> columnConfigs;
    private Map<String, String> inAttrMap;
    private int dataAcquireType;

    /**
     * 以实体属性为键，映射本地列名
     */
    private Map<String, String> entityLocalColumn = new HashMap<>();
    /**
     * 以实体属性为键，映射接口列名
     */
    private Map<String, String> entityInterfaceColumn = new HashMap<>();
    /**
     * 以实体属性为键，映射本地数据类型
     */
    private Map<String, String> entityTypeLocalColumn = new HashMap<>();
    /**
     * 以实体属性为键，映射接口数据类型
     */
    private Map<String, String> entityTypeInterfaceColumn = new HashMap<>();

    /**
     * 查询实体属性对应的列配置信息
     *
     * @param entityAttribute 实体属性
     * @return 列配置
     */
    public ColumnConfigDto getColumnConfig(String entityAttribute) {
        // A null or empty columnConfigs list skips the scan and returns null instead of throwing.
        if (CollUtil.isNotEmpty(getColumnConfigs())) {
            // Only the first match is taken, so a duplicate entity attribute resolves to the
            // earliest config in the list.
            Optional<ColumnConfigDto> first = getColumnConfigs().stream()
                    .filter(dto -> dto.getEntityAttribute().equals(entityAttribute))
                    .findFirst();
            if (first.isPresent()) {
                return first.get();
            }
        }
        return null;
    }

    /**
     * 查询实体属性对应的接口列信息
     *
     * @param entityAttribute 实体属性
     * @return 接口列信息
     */
    public String getInterfaceColumn(String entityAttribute) {
        if (CollUtil.isNotEmpty(getColumnConfigs())) {
            Optional<ColumnConfigDto> first = getColumnConfigs().stream()
                    .filter(dto -> dto.getEntityAttribute().equals(entityAttribute))
                    .findFirst();
            if (first.isPresent()) {
                return first.get().getInterfaceColumn();
            }
        }
        // When nothing matches, an empty string comes back rather than null, unlike
        // getColumnConfig, so callers should not test this result for null.
        return "";
    }
}
