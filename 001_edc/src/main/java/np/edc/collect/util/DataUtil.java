/*
 * Converts database rows and connection settings into values the collection code can use. It picks
 * "sqlserver" or "oracle" from the connection settings and turns dynamic-SQL result values into
 * strings, wrapping timestamps in to_date for Oracle. It also parses integers with a fallback and
 * rewrites HIS records using the column configurations held by DbConfigContainer. For each record
 * column, dealHisRecords finds its configuration by entity attribute and then filters control
 * characters, maps dictionary values, or applies defaults. The only shared state is the static
 * timestamp formatter.
 */
package np.edc.collect.util;

import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import np.edc.collect.dal.dataobject.conf.ConnModeConf;
import np.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.ColumnConfigDto;
import np.edc.core.dto.ColumnMatchDto;
import np.framework.common.util.data.Common;

public class DataUtil {

    /**
     * Returns "sqlserver" only when the connection type is "db" and the lower-cased
     * driverClassName property contains "sqlserver"; any other connection mode or driver yields
     * "oracle".
     */
    public static String getDbType(ConnModeConf modeConf, InfoSynBaseConf baseConf) {
        if (!"db".equals(modeConf.getConnectionType())) {
            return "oracle";
        }
        return Common.checkNull(baseConf.getProperty("driverClassName")).toLowerCase().contains("sqlserver") ? "sqlserver" : "oracle";
    }

    /**
     * 处理动态sql的参数结果集
     *
     * @param isSqlServerDB
     * @param resultSet
     * @throws SQLException
     */
    public static void dealDynamicSOrUData(boolean isSqlServerDB, Map<String, Object> resultSet) throws SQLException {
        // Only the values of existing keys are overwritten, so the key set stays the same while
        // the loop runs; afterwards every value is a String.
        for (Map.Entry<String, Object> dataEntry : resultSet.entrySet()) {
            String key = dataEntry.getKey();
            Object value = dataEntry.getValue();
            if (value instanceof Clob) {
                resultSet.put(key, clobToStr((Clob) value));
            } else if (value instanceof Timestamp) {
                String dateStr = ((Timestamp) value).toLocalDateTime().format(formatter);
                // SQL Server gets the bare "yyyy-MM-dd HH:mm:ss" text, while Oracle gets that text
                // inside a to_date call whose HH24 mask matches it, ready to splice into SQL.
                resultSet.put(key, isSqlServerDB ? dateStr : "to_date('" + dateStr + "', 'yyyy-MM-dd HH24:mi:ss')");
            } else {
                resultSet.put(key, value == null ? "" : value.toString());
            }
        }
    }

    /**
     * DateTimeFormatter is immutable, so one static instance can serve every call and thread.
     */
    private static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static String clobToStr(Clob rvClob) throws SQLException {
        // Clob positions are 1-based, so reading from position 1 for the full length returns the
        // whole content; an empty Clob gives "".
        int length = (int) rvClob.length();
        return length == 0 ? "" : rvClob.getSubString(1L, length);
    }

    public static int getInt(String intStr, int defaultValue) {
        int rvInt;
        try {
            // Any parse failure, including null or non-numeric input, prints the stack trace and
            // returns defaultValue; for example "12" gives 12 and "abc" gives the default.
            rvInt = Integer.valueOf(intStr);
        } catch (Exception e) {
            e.printStackTrace();
            rvInt = defaultValue;
        }
        return rvInt;
    }

    /**
     * 处理his同步的数据
     */
    public static List<MyRecord<String, Object>> dealHisRecords(List<MyRecord<String, Object>> records){
        if (Common.isEmpty(records)) return records;

        List<ColumnConfigDto> columnConfigs = DbConfigContainer.get().getColumnConfigs();
        if (Common.isEmpty(columnConfigs)) return records;

        // Keyed by entity attribute; if two configurations share an attribute, the later one in
        // the list wins.
        Map<String, ColumnConfigDto> columnConfigMap = new HashMap<>();
        for (ColumnConfigDto ccd : columnConfigs) {
            columnConfigMap.put(ccd.getEntityAttribute(), ccd);
        }

        for (MyRecord<String, Object> record : records) {
            if (record == null || record.size() == 0)
                continue;

            Set<String> colNames = record.keySet();
            for (String column : colNames) {
                ColumnConfigDto configDto = columnConfigMap.get(column);
                if(configDto == null) continue;

                Object value = record.get(column);
                // Only non-blank values take this branch; null and whitespace-only values go to
                // the default handling below.
                if(value != null && !"".equals(value.toString().trim())){
                    String interfaceData = String.valueOf(value);
                    // 处理特殊字符
                    if (configDto.getIsFilterSpecialCharactor() == 1) {
                        // Replaces control characters 0x00–0x08, 0x0B, 0x0C and 0x0E–0x1F with
                        // "?", leaving tab, line feed and carriage return untouched.
                        interfaceData = interfaceData.replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", "?");
                        record.set(column, interfaceData);
                    }
                    // 匹配字典数据
                    List<ColumnMatchDto> matchConfigs = configDto.getMatchConfigs();
                    // The continue skips only this column's dictionary step; the record's other
                    // columns are still processed.
                    if (Common.isEmpty(matchConfigs)) continue;

                    for (ColumnMatchDto matchDto : matchConfigs) {
                        // Matching compares the string form of the value, and the first match
                        // wins; an empty local value stops the search but keeps the original
                        // value.
                        if (interfaceData.equals(matchDto.getInterfaceData())) {
                            if (!Common.isEmpty(matchDto.getLocalData())) {
                                record.set(column, CommUtil.getObjectByDataType(matchDto.getLocalData(), configDto.getInterfaceColumnType(), configDto.getInterfaceColumnDateFormat()));
                            }
                            break;
                        }
                    }
                }else{
                    // A default is applied only when the flag is 1 and a non-empty default value
                    // exists; it is converted with the column's type and date format.
                    if(configDto.getIsDefault() == 1 && !Common.isEmpty(configDto.getDefaultValue())){ //判断是否需要设置默认值
                        value = CommUtil.getObjectByDataType(configDto.getDefaultValue(), configDto.getInterfaceColumnType(), configDto.getInterfaceColumnDateFormat());
                        record.set(column, value);
                    }
                    // A value that is still blank after this (an untouched blank string, or a
                    // default that converted to blank text) is stored as null.
                    if(value != null && "".equals(value.toString().trim())){
                        record.set(column, null);
                    }
                }
            }
        }
        return records;
    }

    /**
     * 初始化his根据该字段查询出来的患者都是在院状态
     */
    public static List<MyRecord<String, Object>> initHisPatStatus(List<MyRecord<String, Object>> hisList){
        if(!Common.isEmpty(hisList)){
            for(MyRecord<String, Object> myRecord : hisList){
                // Every record in a non-empty list gets STATUS "in"; a null or empty list is
                // returned unchanged.
                myRecord.set("STATUS", "in");
            }
        }
        return hisList;
    }
}
