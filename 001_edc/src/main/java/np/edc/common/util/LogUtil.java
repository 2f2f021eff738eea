/*
 * Writes a tagged log line through a Logger picked by the caller's runtime class, cached in a
 * shared map held by the singleton that getInst returns.
 */
package np.edc.common.util;

import java.util.HashMap;
import java.util.Map;

import np.edc.enums.LogType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {
    private static LogUtil inst = new LogUtil();
    private static Map<Class<?>, Logger> clazz_log = new HashMap<>();

    public static LogUtil getInst() {
        return inst;
    }

    private LogUtil() {
    }

    /**
     * Each message is prefixed with the LogType and " -- ". SYS_ERROR and ERROR_TRACE log at error
     * level, the six other listed types log at info, and any value not listed is dropped. A null o
     * or logType throws NullPointerException.
     */
    public void sendMess(Object o, LogType logType, String message) {
        Class<?> currentClass = o.getClass();
        synchronized (this) {
            if (!clazz_log.containsKey(currentClass)) {
                clazz_log.put(currentClass, LoggerFactory.getLogger(currentClass));
            }
        }
        Logger log = clazz_log.get(currentClass);
        if (logType.equals(LogType.FETCH_SQL)) {
            log.info(logType + " -- " + message);
        } else if (logType.equals(LogType.FETCH_NUM)) {
            log.info(logType + " -- " + message);
        } else if (logType.equals(LogType.TIME_CONSUME)) {
            log.info(logType + " -- " + message);
        } else if (logType.equals(LogType.UPDATE_NUM)) {
            log.info(logType + " -- " + message);
        } else if (logType.equals(LogType.SYS_PROP)) {
            log.info(logType + " -- " + message);
        } else if (logType.equals(LogType.SYS_MSG)) {
            log.info(logType + " -- " + message);
        } else if (logType.equals(LogType.SYS_ERROR)) {
            log.error(logType + " -- " + message);
        } else if (logType.equals(LogType.ERROR_TRACE)) {
            log.error(logType + " -- " + message);
        }
    }
}
