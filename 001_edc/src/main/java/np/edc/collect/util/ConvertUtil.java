/*
 * Reshapes lists of MyRecord rows into lookup maps keyed by a patient key from
 * CommUtil.generateKey, or by ward code, department code or user code. Each key type has two
 * forms: one maps the key to the whole record, the other to a new map of converted fields. That
 * new map holds only the fields listed in DbConfigContainer.localTypeFieldMapping, converted by
 * CommUtil.getObjectByDataType using the type part of each "FIELD_TYPE" key, plus the key column
 * itself. In all maps a later record with the same key replaces an earlier one. The single
 * instance is created lazily by the holder class on the first getInst call.
 */
package np.edc.collect.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.edc.core.container.DbConfigContainer;
import np.edc.core.dal.dataobject.MyRecord;

/**
 * 工具类,用于数据类型转换等
 */
public class ConvertUtil {
    private ConvertUtil(){}
    /**
     * The nested holder is initialised only when getInst first touches it, so creation is lazy and
     * JVM class initialisation yields exactly one instance.
     */
    private static class SingletonHider {
        private static final ConvertUtil instance = new ConvertUtil();
    }
    public static ConvertUtil getInst(){
        return SingletonHider.instance;
    }

    /**
     * 根据数据类型，转换对应数据类型
     * @param rColumnAliasValue {@link MyRecord}
     * @return {@link Map}
     */
    private Map<String, Object> fillValueMap(final MyRecord<String, Object> rColumnAliasValue){
        // Only configured fields present in the record are copied, so a record sharing no field
        // with the configuration gives an empty map, which callers skip. Example: with keys
        // "AGE_INT" and "NAME_STRING" and a record holding AGE "42", the map is {AGE=42} with an
        // Integer value.
        Map<String, Object> valueMap = new HashMap<>();
        for(Object key: DbConfigContainer.localTypeFieldMapping().keySet()){
            String field = key.toString().split("_")[0];
            String dataType = key.toString().split("_")[1];
            if(!rColumnAliasValue.containsKey(field)){
                continue;
            }
            valueMap.put(field, CommUtil.getObjectByDataType(rColumnAliasValue.get(field), dataType, null));
        }
        return valueMap;
    }

    /**
     * 获得recordList转换成以KEY为主键的Map
     * @param recordList {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String, MyRecord<String, Object>> getKeyRecord(List<MyRecord<String, Object>> recordList){
        // Every record is stored under its generated key, so records with equal keys collapse to
        // the last one. When the rule settings make generateKey return "", all records share that
        // one key.
        Map<String, MyRecord<String, Object>> KeyRecord = new HashMap<>();
        for(MyRecord<String, Object> record: recordList){
            KeyRecord.put(CommUtil.getInst().generateKey(record), record);
        }
        return KeyRecord;
    }

    /**
     * 获得以KEY为主键的Map<KEY, Map<>>
     * @param rs {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String, Map<String, Object>> getKeyFieldAliasValue(List<MyRecord<String, Object>> rs){
        Map<String, Map<String, Object>> uaData = new HashMap<>();
        for(MyRecord<String, Object> record: rs){
            Map<String, Object> map = fillValueMap(record);
            if(CommUtil.getInst().isMapNull(map)){
                continue;
            }
            // PAT_INDEX_NO is set after conversion, through record.getStr. It is therefore always
            // present and overrides any converted value of that field.
            map.put("PAT_INDEX_NO", record.getStr("PAT_INDEX_NO"));
            uaData.put(CommUtil.getInst().generateKey(record), map);
        }
        return uaData;
    }

    /**
     * 获得以wardsKey为主键的Map
     * @param inpDocItemData {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String,MyRecord<String,Object>> getWardsKeyRecord(List<MyRecord<String,Object>> inpDocItemData){
        Map<String,MyRecord<String,Object>> keyRecord= new HashMap<String, np.edc.core.dal.dataobject.MyRecord<String,Object>>();
        for(MyRecord<String, Object> record : inpDocItemData){
            // WARDCODE must be non-null in every record, since toString is called on it.
            keyRecord.put(record.get("WARDCODE").toString(), record);
        }
        return keyRecord;
    }

    /**
     * 获得以KEY为主键的Map
     * @param inpDocItemData {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String,Map<String,Object>> getWardsKeyFieldAliasValue(List<MyRecord<String,Object>> inpDocItemData){
        Map<String, Map<String, Object>> uaData = new HashMap<String, Map<String, Object>>();
        for(MyRecord<String, Object> record: inpDocItemData){
            Map<String, Object> map = fillWardsValueMap(record);
            if(CommUtil.getInst().isMapNull(map)){
                continue;
            }
            // The ward code is added to the converted map and is also used as that map's outer
            // key.
            map.put("WARDCODE", record.get("WARDCODE").toString());
            uaData.put(record.get("WARDCODE").toString(), map);
        }
        return uaData;
    }

    /**
     * 根据数据类型，转换对应数据类型
     * @param rColumnAliasValue
     * @return
     */
    private Map<String, Object> fillWardsValueMap(final MyRecord<String, Object> rColumnAliasValue){
        // Same filtering and conversion as fillValueMap: only configured fields the record
        // contains.
        Map<String, Object> valueMap = new HashMap<>();
        for(Object key: DbConfigContainer.localTypeFieldMapping().keySet()){
            String field = key.toString().split("_")[0];
            String dataType = key.toString().split("_")[1];
            if(!rColumnAliasValue.containsKey(field)){
                continue;
            }
            valueMap.put(field, CommUtil.getObjectByDataType(rColumnAliasValue.get(field), dataType, null));
        }
        return valueMap;
    }

    /**
     * 获得以deptsKey为主键的Map
     * @param recordList {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String,MyRecord<String,Object>> getDeptsKeyRecord(List<MyRecord<String,Object>> recordList){
        Map<String,MyRecord<String,Object>> kRecord = new HashMap<String, MyRecord<String,Object>>();
        for(MyRecord<String, Object> record : recordList){
            // The key comes from MyRecord.getStr here rather than toString.
            kRecord.put(record.getStr("DEPTCODE"), record);
        }
        return kRecord;
    }

    /**
     * 获得以KEY为主键的Map
     * @param recordList {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String,Map<String,Object>> getDeptsKeyFieldAliasValue(List<MyRecord<String,Object>> recordList){
        Map<String, Map<String, Object>> deptKeyFy = new HashMap<String, Map<String, Object>>();
        for(MyRecord<String, Object> record: recordList){
            Map<String, Object> map = fillDeptsValueMap(record);
            if(CommUtil.getInst().isMapNull(map)){
                continue;
            }
            // The inner map keeps the raw DEPTCODE object, while the outer key is its toString
            // form; a null DEPTCODE fails on toString.
            map.put("DEPTCODE", record.get("DEPTCODE"));
            deptKeyFy.put(record.get("DEPTCODE").toString(), map);
        }
        return deptKeyFy;
    }

    /**
     * 根据数据类型，转换对应数据类型
     * @param rColumnAliasValue
     * @return
     */
    private Map<String, Object> fillDeptsValueMap(final MyRecord<String, Object> rColumnAliasValue){
        Map<String, Object> valueMap = new HashMap<>();
        for(Object key: DbConfigContainer.localTypeFieldMapping().keySet()){
            String field = key.toString().split("_")[0];
            String dataType = key.toString().split("_")[1];
            if(!rColumnAliasValue.containsKey(field)){
                continue;
            }
            valueMap.put(field, CommUtil.getObjectByDataType(rColumnAliasValue.get(field), dataType, null));
        }
        return valueMap;
    }

    /**
     * 获得以usersKey为主键的Map
     * @param recordList {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String,MyRecord<String,Object>> getUsersKeyRecord(List<MyRecord<String,Object>> recordList){
        Map<String,MyRecord<String,Object>> keyRecord= new HashMap<String, MyRecord<String,Object>>();
        for(MyRecord<String, Object> record : recordList){
            Object usercode = record.get("USERCODE");
            // Records without USERCODE are skipped instead of failing.
            if(usercode == null){
                continue;
            }
            keyRecord.put(usercode.toString(), record);
        }
        return keyRecord;
    }

    /**
     * 获得以KEY为主键的Map
     * @param recordList {@link List<MyRecord><>String, Object}
     * @return {@link Map}
     */
    public Map<String,Map<String,Object>> getUsersKeyFieldAliasValue(List<MyRecord<String,Object>> recordList){
        Map<String,Map<String,Object>> uaData = new HashMap<String,Map<String,Object>>();
        for(MyRecord<String, Object> record: recordList){
            Map<String, Object> map = fillUsersValueMap(record);
            if(CommUtil.getInst().isMapNull(map)){
                continue;
            }
            Object usercode = record.get("USERCODE");
            if(usercode == null){
                continue;
            }
            map.put("USERCODE", usercode.toString());
            uaData.put(usercode.toString(), map);
        }
        return uaData;
    }

    private Map<String, Object> fillUsersValueMap(final MyRecord<String, Object> rColumnAliasValue){
        // Unlike the other fill methods, every configured field is included, with null for fields
        // the record lacks. So this map is empty only when the configuration is, and only then
        // does the empty check in getUsersKeyFieldAliasValue skip a record.
        Map<String, Object> valueMap = new HashMap<>();
        for(Object key: DbConfigContainer.localTypeFieldMapping().keySet()){
            String field = key.toString().split("_")[0];
            String dataType = key.toString().split("_")[1];
            valueMap.put(field, CommUtil.getObjectByDataType(rColumnAliasValue.getOrDefault(field, null), dataType, null));
        }
        return valueMap;
    }

}
