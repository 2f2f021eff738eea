/*
 * Process-wide singleton holding database configuration objects keyed by string, plus static
 * field-name constants for transfer and lab-report data. The JVM creates the instance lazily, when
 * getInst first loads the holder class.
 */
package np.edc.core.container;

import java.util.HashMap;
import java.util.Map;

import np.edc.core.dto.DbConfigDto;

public class GlobalConfig {
    private GlobalConfig(){};

    /**
     * The holder class is initialised on first access, and the JVM makes that initialisation
     * thread-safe without explicit locking.
     */
    private static class SingletonHider{
        private static final GlobalConfig instance=new GlobalConfig();
    }
    public static GlobalConfig getInst(){
        return GlobalConfig.SingletonHider.instance;
    }

    /**
     * A plain HashMap shared by every caller of getInst, with no synchronization of its own.
     */
    public Map<String, DbConfigDto> dbConfigDtoMap = new HashMap<>();

    /**
     * 转科信息接口字段名
     */
    public static final String transfer_patientId_alias = "patientId";
    public static final String transfer_mrn_alias = "mrn";
    public static final String transfer_name_alias = "name";
    public static final String transfer_turnInWardCode_alias = "turnInWardCode";
    public static final String transfer_turnOutWardCode_alias = "turnOutWardCode";
    public static final String transfer_turnInTime_alias = "turnInTime";
    public static final String transfer_turnOutTime_alias = "turnOutTime";


    /**
     * Mutable static flag that starts false; unlike the constants around it, it is not final.
     */
    public static boolean LIS_REPORT_ALL_FLAG = Boolean.FALSE;
    public static final String LIS_REPORT_ALL_COLUMN_patientId = "patientId";
    public static final String LIS_REPORT_ALL_COLUMN_mrn = "mrn";
    public static final String LIS_REPORT_ALL_COLUMN_series = "series";
    public static final String LIS_REPORT_ALL_COLUMN_reportTime = "reportTime";
    public static final String LIS_REPORT_COLUMN_patientId = "patientId";
    public static final String LIS_REPORT_COLUMN_mrn = "mrn";
    public static final String LIS_REPORT_COLUMN_series = "series";
    public static final String LIS_REPORT_COLUMN_reportTime = "reportTime";
    public static final String LIS_REPORT_ITEM_COLUMN_reportId = "reportId";


}
