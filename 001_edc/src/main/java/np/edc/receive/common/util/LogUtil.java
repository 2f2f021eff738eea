/*
 * Sends log messages at a chosen level to a per-class SLF4J logger kept in a concurrent map, and
 * reports operations whose elapsed time exceeds a threshold. The threshold comes from the Spring
 * environment property dealLongTimeMills, with a default of 500, and is read once at class load
 * through SpringContextUtil. The Spring context must therefore exist before this class is first
 * used.
 */
package np.edc.receive.common.util;

import ch.qos.logback.classic.Level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import np.edc.receive.config.SpringContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

/**
 * 日志输出工具类
 *
 */
public class LogUtil {

    private static final Logger log = LoggerFactory.getLogger(LogUtil.class);

    private static Map<Class<?>, Logger> clazzLogMap = new ConcurrentHashMap<Class<?>, Logger>();

    /**
     * 判断处理逻辑是长时处理，如果耗时超过设定毫秒数，则输出长时处理日志信息。
     */
    private static int dealLongTimeMills = Integer.valueOf(((Environment)SpringContextUtil.getBean("environment")).getProperty("dealLongTimeMills", "500"));

    public static void write(Class<?> clazz, String message) {
        write(clazz, message, null);
    }

    public static void write(Class<?> clazz, String message, Throwable e) {
        write(clazz, Level.INFO, message, e);
    }

    public static void write(Class<?> clazz, Level logLevel, String message, Throwable e) {
        // Each class gets its logger created on first use; later calls reuse the cached one.
        if (!clazzLogMap.containsKey(clazz)) {
            clazzLogMap.put(clazz, LoggerFactory.getLogger(clazz));
        }
        Logger logger = clazzLogMap.get(clazz);

        // A null level is treated as INFO.
        if (logLevel == null) {
            logLevel = Level.INFO;
        }

        // Levels are compared by identity with the logback constants; any level other than these
        // five, such as OFF or ALL, logs nothing.
        if (Level.INFO == logLevel) {
            logger.info(message, e);
        } else if (Level.WARN == logLevel) {
            logger.warn(message, e);
        } else if (Level.ERROR == logLevel) {
            logger.error(message, e);
        } else if (Level.DEBUG == logLevel) {
            logger.debug(message, e);
        } else if (Level.TRACE == logLevel) {
            logger.trace(message, e);
        }
    }

    /**
     * 输出处理耗时比较长的信息
     *
     * @param obj        触发日志写操作的对象
     * @param startMills 使用毫秒表示的开始时间
     * @param endMills   使用毫秒表示的结束时间
     */
    public static void writeConsumeTimeLongInfo(Object obj, long startMills, long endMills) {
        long consumeMills = endMills - startMills;
        // The comparison is strict: a start of 1000 and an end of 1600 give 600 ms, which is
        // logged, while exactly 500 ms is not.
        if (consumeMills > dealLongTimeMills) {
            Class clazz = obj.getClass();
            LogUtil.write(clazz, "dealLongTimeInfo: " + clazz.getSimpleName() + " - " + consumeMills + " ms.");
        }
    }

    public static void error(Throwable tx) {
        // Prints the trace to standard error and also logs it at ERROR level under LogUtil's own
        // logger.
        tx.printStackTrace();
        log.error("异常信息:", tx);
    }
}
