/*
 * Turns stored synchronisation configuration into the DTOs the collectors use. Each subclass
 * builds the protocol-specific connect and interface DTOs, while this base class builds the column
 * mapping list and the input parameter map shared by all protocols. The getString, getInt and
 * getBoolean helpers all go through getValueFromDetail, which scans a list of key/value detail
 * records for the first entry whose key matches and whose value is non-empty; missing keys
 * therefore come back as null, 0 or false.
 */
package np.edc.core.factory;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.collect.dal.dataobject.conf.ConnModeDetails;
import np.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;
import np.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.edc.collect.dal.dataobject.conf.InterfaceParam;
import np.edc.core.dto.ColumnConfigDto;
import np.edc.core.dto.ColumnMatchDto;
import np.edc.core.dto.connect.ConnectConfigDto;
import np.edc.core.dto.interfaceInfo.InterfaceInfoConfigDto;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 配置工厂
 *
 */
public abstract class ConfigFactory{
    private static final Logger log = LoggerFactory.getLogger(ConfigFactory.class);

    /**
     * Implementations build the DTO from the connection's detail list using the helpers below.
     */
    public abstract ConnectConfigDto createConnectConfig(ConnModeConf connectConfig);

    public abstract InterfaceInfoConfigDto createInterfaceInfoConfig(InfoSynConfig isc);

    /**
     * Builds one ColumnConfigDto per data config that names an interface column; a null or empty
     * data config list yields a new empty list.
     */
    public List<ColumnConfigDto> createColumnConfig(InfoSynConfig isc){
        if (CollectionUtils.isEmpty(isc.getDataConfList())){
            return Lists.newArrayList();
        }

        List<ColumnConfigDto> columnConfigs = new ArrayList<>();
        for (InfoSynDataConf item : isc.getDataConfList()) {
            // Entries without an interface column are left out of the result, so the output can be
            // shorter than the input.
            if (StringUtils.isEmpty(item.getInterfaceColumn())){
                continue;
            }
            ColumnConfigDto columnConfig = new ColumnConfigDto();
            columnConfig.setId(item.getId());
            columnConfig.setSynType(item.getSynType().toString());
            columnConfig.setInterfaceType(item.getInterfaceType());
            columnConfig.setInitDataId(item.getInitDataId());
            columnConfig.setEntityAttribute(item.getEntityAttribute());
            columnConfig.setEntityDesc(item.getEntityDesc());
            columnConfig.setLocalColumn(item.getLocalColumn());
            columnConfig.setLocalColumnType(item.getLocalColumnType());
            columnConfig.setInterfaceColumn(item.getInterfaceColumn());
            // 设置接口字段类型（当接口配置里没有配置接口字段类型时，接口字段类型是和本地一致的）
            if (StringUtils.isEmpty(item.getInterfaceColumnType())){
                columnConfig.setInterfaceColumnType(item.getLocalColumnType());
            }else {
                columnConfig.setInterfaceColumnType(item.getInterfaceColumnType());
            }
            columnConfig.setInterfaceColumnDateFormat(item.getInterfaceColumnDateFormat());
            // 设置是否取默认值
            columnConfig.setIsDefault(item.getIsDefault());
            // 设置默认值
            columnConfig.setDefaultValue(item.getDefaultValue());
            // 设置是否过滤特殊字符
            columnConfig.setIsFilterSpecialCharactor(item.getIsFilterSpecialCharactor());
            columnConfig.setSeq(item.getSeq());

            // The match list is only created when the source has match configs; otherwise
            // matchConfigs is left as the DTO holds it after construction.
            if (!CollectionUtils.isEmpty(item.getMatchConfs())){
                columnConfig.setMatchConfigs(new ArrayList<>());
                for (InfoSynDataMatchConf matchConf : item.getMatchConfs()) {
                    ColumnMatchDto match = new ColumnMatchDto();
                    match.setId(matchConf.getId());
                    match.setSynDataId(matchConf.getSynDataId());
                    match.setEntityAttribute(matchConf.getEntityAttribute());
                    match.setEntityDesc(matchConf.getEntityDesc());
                    match.setInterfaceData(matchConf.getInterfaceData());
                    match.setLocalData(matchConf.getLocalData());
                    columnConfig.getMatchConfigs().add(match);
                }
            }
            columnConfigs.add(columnConfig);
        }
        return columnConfigs;
    }

    /**
     * Maps each parameter code to its content, skipping parameters with empty content; a null or
     * empty list yields an empty map. If two parameters share a code, the later one in the list
     * wins because HashMap.put replaces the earlier value.
     */
    public Map<String, String> createInAttrMap(InfoSynConfig isc){
        if (CollectionUtils.isEmpty(isc.getParamList())){
           return Maps.newHashMap();
        }
        Map<String, String> map = new HashMap<>();
        for (InterfaceParam param : isc.getParamList()) {
            if (StringUtils.isEmpty(param.getParamContent())){
                continue;
            }
            map.put(param.getParamCode(), param.getParamContent());
        }
        return map;
    }

    String getString(Object obj, String key){
        return this.getValueFromDetail(obj, key);
    }
    /**
     * Only the exact string "true" gives true; "True", "1", a missing key or an empty value all
     * give false.
     */
    boolean getBoolean(Object obj, String key){
        return "true".equals(this.getValueFromDetail(obj, key));
    }
    /**
     * Missing or empty values return 0, and text that Integer.parseInt rejects, such as "30s", is
     * logged and also returns 0, so callers treat 0 as not configured.
     */
    int getInt(Object obj, String key){
        String intValue = this.getValueFromDetail(obj, key);
        if (StringUtils.isEmpty(intValue)){
            return 0;
        }
        try {
            return Integer.parseInt(intValue);
        }catch (Exception e){
            log.error("'{}' convert to Integer error !", intValue);
            return 0;
        }
    }
    /**
     * Returns null for a null argument, for anything that is not a Collection, for an empty list,
     * and when no entry matches; a Collection argument is cast to List.
     */
    String getValueFromDetail(Object obj, String key){
        if (obj == null){
            return null;
        }
        Optional<String> optional = null;
        if (obj instanceof Collection){
            List<?> tmp = (List<?>) obj;
            if (tmp.isEmpty()){
                return null;
            }
            // The element type is decided from the first element only; lists of ConnModeDetails or
            // InfoSynBaseDetails are searched, and any other element type leaves optional null so
            // the method returns null.
            if (tmp.get(0) instanceof ConnModeDetails){
                // Empty values are filtered out before findFirst, so with entries (url, "") then
                // (url, "jdbc:x") the second value is returned; among non-empty duplicates the
                // first one wins.
                optional = tmp.stream()
                        .map(item->(ConnModeDetails)item)
                        .filter(details->details.getConfKey().equals(key) && StrUtil.isNotEmpty(details.getConfValue()))
                        .map(ConnModeDetails::getConfValue)
                        .findFirst();
            }else if(tmp.get(0) instanceof InfoSynBaseDetails){
                optional = tmp.stream()
                        .map(item->(InfoSynBaseDetails)item)
                        .filter(details->details.getConfKey().equals(key) && StrUtil.isNotEmpty(details.getConfValue()))
                        .map(InfoSynBaseDetails::getConfValue)
                        .findFirst();
            }
        }
        if (optional != null && optional.isPresent()){
            return optional.get();
        }
        return null;
    }

}
