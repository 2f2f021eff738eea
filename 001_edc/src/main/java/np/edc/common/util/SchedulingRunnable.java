/*
 * Runnable that a scheduler executes to call a Spring bean method chosen by name. run looks the
 * bean up on every execution, finds a one-String method when params is non-empty or a no-argument
 * method otherwise, and invokes it; any exception is logged and swallowed, so it neither reaches
 * the scheduler nor skips the closing log line. equals and hashCode cover all four fields, so
 * identical task definitions match in hashed collections.
 */
package np.edc.common.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import np.edc.receive.config.SpringContextUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;

/**
 * 定时任务执行体：按 Bean 名称与方法名反射调用任务方法
 * <p>
 * 参数不为空时调用 {@code method(String params)}，否则调用无参的 {@code method()}。
 */
public class SchedulingRunnable implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(SchedulingRunnable.class);

    private final String beanName;
    private final String methodName;
    private final String params;
    /**
     * 任务编号（用于日志与任务去重）
     */
    private final int jobId;

    public SchedulingRunnable(String beanName, String methodName, String params, int jobId) {
        this.beanName = beanName;
        this.methodName = methodName;
        this.params = params;
        this.jobId = jobId;
    }

    @Override
    public void run() {
        log.info("定时任务[{}]开始执行 - bean：{}，方法：{}，参数：{}", jobId, beanName, methodName, params);
        long startTime = System.currentTimeMillis();
        try {
            Object target = SpringContextUtil.getBean(beanName);
            Method method;
            if (params != null && !params.isEmpty()) {
                // ReflectionUtils.findMethod also searches superclasses; null and empty params
                // both select the no-argument variant.
                method = ReflectionUtils.findMethod(target.getClass(), methodName, String.class);
            } else {
                method = ReflectionUtils.findMethod(target.getClass(), methodName);
            }
            if (method == null) {
                throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
            }
            // makeAccessible lets private or package-private task methods be invoked.
            ReflectionUtils.makeAccessible(method);
            if (params != null && !params.isEmpty()) {
                method.invoke(target, params);
            } else {
                method.invoke(target);
            }
        } catch (InvocationTargetException e) {
            // Logging the target exception shows the task's own error rather than the reflection
            // wrapper.
            log.error("定时任务[{}]执行异常 - bean：{}，方法：{}，参数：{}", jobId, beanName, methodName, params, e.getTargetException());
        } catch (Exception e) {
            log.error("定时任务[{}]执行异常 - bean：{}，方法：{}，参数：{}", jobId, beanName, methodName, params, e);
        }
        log.info("定时任务[{}]执行结束 - bean：{}，方法：{}，耗时：{} 毫秒", jobId, beanName, methodName, System.currentTimeMillis() - startTime);
    }

    public int getJobId() {
        return jobId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SchedulingRunnable that)) {
            return false;
        }
        // A null and an empty params run the same method yet compare unequal, as do definitions
        // that differ only in jobId.
        return jobId == that.jobId && Objects.equals(beanName, that.beanName)
                && Objects.equals(methodName, that.methodName) && Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(beanName, methodName, params, jobId);
    }
}
