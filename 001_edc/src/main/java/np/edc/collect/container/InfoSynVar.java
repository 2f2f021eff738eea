/*
 * Holds static, mutable settings that steer information sync: rule choice, mapping rule, feature
 * switches, a batch size and per-operation logging flags.
 */
package np.edc.collect.container;

/**
 * 信息同步 - 字段变量
 **/
public class InfoSynVar {
    /**
     * 特殊规则
     */
    public static String ruleChoose = null;
    /**
     * 映射规则
     */
    public static int mappingRule = 0;

    /**
     * This is an int flag, 0 by default, not a boolean.
     */
    public static int isHisAscii = 0;
    /**
     * defaultPassword and updateOutPatientStartRule are arrays that stay null until set, so
     * readers must allow for null.
     */
    public static String[] defaultPassword = null;
    public static boolean isOpenUpdateOutPatient = false;
    public static String[] updateOutPatientStartRule = null;
    /**
     * With no initializer this reads 0 until assigned.
     */
    public static int splitBatchSize;
    public static boolean isCountAgeAsDB = false;
    public static boolean isDealHisNotFound = false;
    public static boolean isUpdateHisNotFound = false;
    public static boolean isSavingProblemData = false;
    /**
     * All nine log switches from here down start false.
     */
    public static boolean isOpenLogAddPatient = false;
    public static boolean isOpenLogUpdatePatient = false;
    public static boolean isOpenLogOutPatient = false;
    public static boolean isOpenLogAddUser = false;
    public static boolean isOpenLogUpdateUser = false;
    public static boolean isOpenLogAddWard = false;
    public static boolean isOpenLogUpdateWard = false;
    public static boolean isOpenLogAddDept = false;
    public static boolean isOpenLogUpdateDept = false;
    public static boolean masterLibIsSqlServerDB = false;

}
