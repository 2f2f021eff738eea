/*
 * Sync types, each pairing a display name with a local table name and that table's primary key
 * column.
 */
package np.edc.enums;

/**
 * 信息同步类型
 * <p>
 * 枚举名即配置表（ct_info_syn_base_conf / ct_info_syn_data_conf 等）中 syn_type 列保存的值，
 * 同时也是 GlobalConfig.dbConfigDtoMap 的键。
 */
public enum InfoSynType {

    /**
     * LISREPORT and LISREPORTALL carry the same table and key column and differ only in name and
     * display name.
     */
    INPATIENT("住院患者", "INPATIENTS", "PAT_INDEX_NO"),
    TRANSFER("转科信息", "V_NOON_INPATIENT_TRANSFER", "ID"),
    LISREPORT("检验报告", "V_NOON_INPATIENT_LIS", "REPORT_ID"),
    LISREPORTALL("检验报告及明细", "V_NOON_INPATIENT_LIS", "REPORT_ID"),
    LISREPORTITEM("检验报告明细", "V_NOON_INPATIENT_LIS_DETAIL", "ITEM_ID"),
    WARD("病区", "WARDS", "WARD_INDEX_NO"),
    DEPT("科室", "DEPTS", "ID"),
    USER("用户", "noon_sys_users", "ID");

    /**
     * 中文名称
     */
    private final String name;
    /**
     * 本地表名
     */
    private final String localTableName;
    /**
     * 本地表主键列
     */
    private final String localPrimaryKey;

    InfoSynType(String name, String localTableName, String localPrimaryKey) {
        this.name = name;
        this.localTableName = localTableName;
        this.localPrimaryKey = localPrimaryKey;
    }

    public String getName() {
        return name;
    }

    public String getLocalTableName() {
        return localTableName;
    }

    public String getLocalPrimaryKey() {
        return localPrimaryKey;
    }

    /**
     * 按枚举名（忽略大小写与首尾空白）查找同步类型
     *
     * @param synType 同步类型字符串
     * @return 同步类型，找不到时返回 null
     */
    public static InfoSynType getSynTypeStr(String synType) {
        // The lookup trims and ignores case, so " inpatient " returns INPATIENT. Null, blank or
        // unknown text returns null rather than throwing as valueOf would.
        if (synType == null) {
            return null;
        }
        String value = synType.trim();
        // A linear scan of the eight constants; the first name match is returned.
        for (InfoSynType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
