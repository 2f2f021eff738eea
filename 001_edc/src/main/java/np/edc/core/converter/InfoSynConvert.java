/*
 * Turns a sync configuration into the flat DbConfigDto used downstream. Base fields are copied
 * directly, and a ConfigFactory chosen by the interface type builds the interface info, column
 * configs and input attribute map. The column configs are then indexed into lookup maps. One
 * variant also builds the connection config and alias; the other leaves them unset. A single
 * shared instance is reached through getInstance.
 */
package np.edc.core.converter;

import cn.hutool.core.util.StrUtil;

import np.edc.collect.container.InfoSynConfig;
import np.edc.core.dto.ColumnConfigDto;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.connect.DBConnectConfigDto;
import np.edc.core.factory.ConfigFactory;
import np.edc.core.factory.ConfigFactorySelector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 配置转换器
 */
public class InfoSynConvert {

    private static final Logger log = LoggerFactory.getLogger(InfoSynConvert.class);

    /**
     * Holder idiom: the instance is created when getInstance first loads this nested class, and
     * JVM class initialisation makes that happen once even with concurrent callers.
     */
    private static class holder {
        private static final InfoSynConvert instance = new InfoSynConvert();
    }

    public static InfoSynConvert getInstance() {
        return holder.instance;
    }

    /**
     * Same mapping as convertInfoSynConfigToDbConfigDto but without building the connection config
     * or alias, so both stay unset on the result.
     */
    public DbConfigDto convertInfoSynConfigToDbConfigDto2(InfoSynConfig isc) {
        //初始化参数
        if (isc == null) {
            return null;
        }
        //转化配置为DBConfigDto
        DbConfigDto dto = new DbConfigDto();
        // The base config and its sync type are dereferenced here without checks, so a config
        // passed in must carry both.
        dto.setId(String.valueOf(isc.getBaseConf().getId()));
        dto.setSynType(isc.getBaseConf().getSynType().toString());
        dto.setLocalTableName(isc.getBaseConf().getLocalTableName());
        dto.setIsUseJob(isc.getBaseConf().getIsUseJob());
        dto.setJobCron(isc.getBaseConf().getJobCron());
        dto.setJobClass(isc.getBaseConf().getJobClass());

        //不同类型配置处理
        ConfigFactorySelector selector = new ConfigFactorySelector();
        // Everything interface-specific below comes from this factory, so the interface type
        // decides how connection, interface info, columns and input attributes are built.
        ConfigFactory factory = selector.selectRealFactory(isc.getBaseConf().getInterfaceType());

        dto.setInterfaceInfoConfig(factory.createInterfaceInfoConfig(isc));
        dto.setColumnConfigs(factory.createColumnConfig(isc));
        // Must run after the column configs are set, because it only reads them to fill the lookup
        // maps.
        this.dealEntityMap(dto);
        dto.setInAttrMap(factory.createInAttrMap(isc));


        return dto;
    }

    public DbConfigDto convertInfoSynConfigToDbConfigDto(InfoSynConfig isc) {
        //初始化参数
        if (isc == null) {
            return null;
        }
        //转化配置为DBConfigDto
        DbConfigDto dto = new DbConfigDto();
        dto.setId(String.valueOf(isc.getBaseConf().getId()));
        dto.setSynType(isc.getBaseConf().getSynType().toString());
        dto.setLocalTableName(isc.getBaseConf().getLocalTableName());
        dto.setIsUseJob(isc.getBaseConf().getIsUseJob());
        dto.setJobCron(isc.getBaseConf().getJobCron());
        dto.setJobClass(isc.getBaseConf().getJobClass());

        //不同类型配置处理
        ConfigFactorySelector selector = new ConfigFactorySelector();
        ConfigFactory factory = selector.selectRealFactory(isc.getBaseConf().getInterfaceType());
        dto.setConnectConfig(factory.createConnectConfig(isc.getModeConf()));
        // The alias is only taken when the factory produced a database connection config; for
        // other connection types it stays unset.
        if (dto.getConnectConfig() != null && dto.getConnectConfig() instanceof DBConnectConfigDto) {
            dto.setAlias(((DBConnectConfigDto) dto.getConnectConfig()).getAlias());
        }
        dto.setInterfaceInfoConfig(factory.createInterfaceInfoConfig(isc));
        dto.setColumnConfigs(factory.createColumnConfig(isc));
        this.dealEntityMap(dto);
        dto.setInAttrMap(factory.createInAttrMap(isc));


        return dto;
    }


    /**
     * Fills the four lookup maps from the column configs and returns early when there are none.
     * For example, entityAttribute "name" with localColumn "user_name" and localColumnType
     * "VARCHAR" maps name to user_name and "name_VARCHAR" to user_name.
     */
    private void dealEntityMap(DbConfigDto dbConfig) {
        if (CollectionUtils.isEmpty(dbConfig.getColumnConfigs())) {
            return;
        }
        for (ColumnConfigDto dto : dbConfig.getColumnConfigs()) {
            dbConfig.getEntityLocalColumn().put(dto.getEntityAttribute(), dto.getLocalColumn());
            dbConfig.getEntityTypeLocalColumn().put(dto.getEntityAttribute() + "_" + dto.getLocalColumnType(), dto.getLocalColumn());
            // Columns with no interface-side name get no entry in either interface map.
            if (StrUtil.isNotEmpty(dto.getInterfaceColumn())) {
                dbConfig.getEntityInterfaceColumn().put(dto.getEntityAttribute(), dto.getInterfaceColumn());
                dbConfig.getEntityTypeInterfaceColumn().put(dto.getEntityAttribute() + "_" + dto.getInterfaceColumnType(), dto.getInterfaceColumn());
            }
        }
    }
}
