/*
 * Keeps a per-thread external-interface call record and renders its sync type as a display label
 * for the current thread.
 */
package np.edc.common.util.interfacetest;

import np.edc.common.dal.dataobject.interfacetest.ExternalInterfaceCallRecord;

public class ExternalInterfaceLocalThread {
    // 线程变量
    public static ThreadLocal<ExternalInterfaceCallRecord> callRecord = new ThreadLocal<ExternalInterfaceCallRecord>() {
        @Override
        protected ExternalInterfaceCallRecord initialValue() {
            return null;
        }
    };

    public static String getSynTypeName() {
        // No record on this thread, or no type on it, yields an empty label.
        if (callRecord.get() == null || callRecord.get().synType == null) {
            return "";
        }
        // The label is the type's toString followed by its name in 【】 brackets.
        return callRecord.get().synType.toString() + "【" + callRecord.get().synType.getName() + "】";
    }

}
