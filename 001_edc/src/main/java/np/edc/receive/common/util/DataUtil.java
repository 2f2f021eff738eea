/*
 * Static helpers that turn incoming HIS message values into internal ones: reading loosely typed
 * map fields, mapping code tables for order class, nursing level and order status, trimming
 * exception text for logs, and building an InpOrderSchedule update from an XML element according
 * to its execution status. The methods share no mutable state, so they can be called in any order.
 */
package np.edc.receive.common.util;

import java.util.Map;
import java.util.UUID;

import np.edc.common.util.DateUtil;
import np.edc.receive.common.constant.OrderScheduleStatus;
import np.edc.receive.common.dal.dataobject.InpOrderSchedule;
import np.framework.common.util.data.Common;

import org.dom4j.Element;

public class DataUtil {

    public static Object getVal(Map<String, Object> map, String key) {
        // Behaves like a plain get: a missing key and a key mapped to null both yield null.
        return map.getOrDefault(key, null);
    }

    public static String getStrVal(Map<String, Object> map, String key) {
        // Returns "" only when the key is absent; a key present with a null value yields the text
        // "null", because String.valueOf(Object) is used.
        return map.containsKey(key) ? String.valueOf(map.get(key)) : "";
    }

    public static String getVersion4UUID() {
        return String.valueOf(UUID.randomUUID());
    }

    public static boolean valTrue(String val) {
        return "true".equals(val);
    }

    public static String parseString(Object val) {
        // What counts as empty is decided by Common.isEmpty; any other value is rendered with
        // toString and trimmed.
        return Common.isEmpty(val) ? "" : val.toString().trim();
    }

    public static int parseInt(Object val) {
        try {
            // Any failure gives 0: a null value, text such as "12a", or " 5" with spaces, since
            // Integer.valueOf does not trim, so 0 cannot be told apart from a real zero.
            return Integer.valueOf(val.toString());
        } catch (Throwable tx) {
            return 0;
        }
    }

    public static boolean rejectMsg(String val) {
        // Only the exact code "I" is kept; null, "" and lowercase "i" are all rejected.
        return !"I".equals(val);
    }

    public static boolean rejectMsg(Map<String, Object> map) {
        // A missing patientClass becomes "" and is rejected; a present but null value becomes
        // "null" and is also rejected.
        return rejectMsg(getStrVal(map, "patientClass"));
    }

    public static String genOrderClass(String orderClass) {
        String retVal = null;
        // 将HIS医嘱类别代码映射为内部类别字母，未知代码返回null
        if (orderClass.equals("2") || orderClass.equals("3") || orderClass.equals("7")) {
            retVal = "a";
        } else if (orderClass.equals("4")) {
            retVal = "b";
        } else if (orderClass.equals("10")) {
            retVal = "c";
        } else if (orderClass.equals("9")) {
            retVal = "d";
        } else if (orderClass.equals("1")) {
            retVal = "e";
        } else if (orderClass.equals("12")) {
            retVal = "f";
        } else if (orderClass.equals("11")) {
            retVal = "j";
        } else if (orderClass.equals("8")) {
            retVal = "i";
        }

        return retVal;
    }

    /**
     * Lets writeErrorMsgAndReturn log under DataUtil's own logger.
     */
    private static final Class clazz = DataUtil.class;

    /**
     * 输出异常内容到日志文件中，如果长度超过600字符，只取前600字符的内容
     *
     * @param tx
     */
    public static String writeErrorMsgAndReturn(Throwable tx) {
        // The full throwable is logged at INFO level before the returned text is cut.
        LogUtil.write(clazz, "Throwable ex", tx);
        StringBuilder txStr = new StringBuilder();
        // A null message is appended as the text "null"; each stack frame follows on its own
        // CRLF-ended line.
        txStr.append(tx.getMessage()).append("\r\n");
        StackTraceElement[] stackTrace = tx.getStackTrace();
        for (StackTraceElement element : stackTrace) {
            txStr.append(element).append("\r\n");
        }
        String returnStr = txStr.toString();
        // Math.min keeps the substring in range: a 1000-character trace returns its first 600
        // characters, while a 200-character one is returned whole.
        return returnStr.substring(0, Math.min(returnStr.length(), 600));
    }

    /**
     * 护理等级映射字典。
     * 规则：
     * 120100002：0特级护理
     * 120100003：1一级护理
     * 120100004：2二级护理
     * 120100005：3三级护理
     * 120100007：4病危
     *
     * @param nursingct
     * @return
     */
    public static String genNursingClass4DongHua(String nursingct) {
        // An unknown or null code returns "" rather than null; for example, 120100006 is not in
        // the table, so it maps to "".
        if ("120100002".equals(nursingct)) {
            return "0";
        } else if ("120100003".equals(nursingct)) {
            return "1";
        } else if ("120100004".equals(nursingct)) {
            return "2";
        } else if ("120100005".equals(nursingct)) {
            return "3";
        } else if ("120100007".equals(nursingct)) {
            return "4";
        }
        return "";
    }

    /**
     * 映射医嘱状态。
     * 规则：
     * V:USING
     * U:CANCEL
     * P:预开
     * I：未审核
     * IP：处理中
     * E：EXEFINISHED
     * D：STOP
     * C:CANCEL
     *
     * @param orderStatus
     * @return
     */
    public static String genOrderStatus4DongHua(String orderStatus) {
        // Both "U" and "C" map to CANCEL; any code outside the table, null included, gives "".
        if ("V".equals(orderStatus)) {
            return "USING";
        } else if ("U".equals(orderStatus)) {
            return "CANCEL";
        } else if ("P".equals(orderStatus)) {
            return "预开";
        } else if ("I".equals(orderStatus)) {
            return "未审核";
        } else if ("IP".equals(orderStatus)) {
            return "处理中";
        } else if ("E".equals(orderStatus)) {
            return "EXEFINISHED";
        } else if ("D".equals(orderStatus)) {
            return "STOP";
        } else if ("C".equals(orderStatus)) {
            return "CANCEL";
        }
        return "";
    }

    /**
     * Builds a partial schedule row keyed by zid whose status follows the HIS execution status;
     * any other code, null included, returns null, so callers must check. Only C and D read
     * UpdateDate and UpdateTime to set endTime, and only F reads OrderRequredExDate and
     * OrderRequredExTime to set executeTime; A and R never touch the element.
     */
    public static InpOrderSchedule genUpdateOrder(Element element, String zid, String execStatus) {
        InpOrderSchedule scheduleOrder = null;

        // 开始
        if ("A".equals(execStatus)) {
            scheduleOrder = InpOrderSchedule.builder()
                    .hisExecStatus(execStatus)
                    .id(zid)
                    .status(OrderScheduleStatus.RECEIVED)
                    .build();
        }
        // 撤销
        else if ("C".equals(execStatus)) {
            // The date text and time text are joined with one space and parsed with the pattern
            // yyyy-MM-dd HH:mm:ss.
            scheduleOrder = InpOrderSchedule.builder()
                    .hisExecStatus(execStatus)
                    .id(zid)
                    .status(OrderScheduleStatus.CANCEL)
                    .statusText("撤销")
                .endTime(DateUtil.parseDate(element.elementTextTrim("UpdateDate") + " " +
                        element.elementTextTrim("UpdateTime"), "yyyy-MM-dd HH:mm:ss"))
                    .build();
        }// 停止
        else if ("D".equals(execStatus)) {
            scheduleOrder = InpOrderSchedule.builder()
                    .hisExecStatus(execStatus)
                    .id(zid)
                    .status(OrderScheduleStatus.STOPED)
                    .statusText("停止")
                    .endTime(DateUtil.parseDate(element.elementTextTrim("UpdateDate") + " " +
                            element.elementTextTrim("UpdateTime"), "yyyy-MM-dd HH:mm:ss"))
                    .build();
        }// 完成
        else if ("F".equals(execStatus)) {
            scheduleOrder = InpOrderSchedule.builder()
                    .hisExecStatus(execStatus)
                    .id(zid)
                    .status(OrderScheduleStatus.EXEFINISHED)
                    .statusText("完成")
                    .executeTime(DateUtil.parseDate(element.elementTextTrim("OrderRequredExDate") + " " +
                            element.elementTextTrim("OrderRequredExTime"), "yyyy-MM-dd HH:mm:ss"))
                    .build();
        }// 无需执行
        else if ("R".equals(execStatus)) {
            // R gets the same STOPED status as D, but with no status text and no time.
            scheduleOrder = InpOrderSchedule.builder()
                    .hisExecStatus(execStatus)
                    .id(zid)
                    .status(OrderScheduleStatus.STOPED)
                    .build();
        }

        // Stays null when no branch matched.
        return scheduleOrder;
    }
}
