/*
 * Around advice for methods annotated with ExtInter. It selects the database configuration named
 * by the annotation's sync type for the duration of the call, runs the method, then clears that
 * selection and logs the elapsed time.
 */
package np.edc.core.Aspect;

import np.edc.collect.annotation.ExtInter;
import np.edc.common.util.LogUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.enums.LogType;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class ExtInterAspect {

    @Pointcut(value = "@annotation(np.edc.collect.annotation.ExtInter)")
    public void pointcut() {}

    @Around(value = "pointcut() && @annotation(extInter)")
    public Object process(ProceedingJoinPoint joinPoint, ExtInter extInter) {
        long startTime = System.currentTimeMillis();
        String synType = null;
        if (extInter != null && extInter.synType() != null) {
            synType = extInter.synType().toString();
        }
        try {
            //根据注解上的synType属性切换配置，处理后会将值设置到Threadlocal对象中
            if (synType != null) {
                DbConfigContainer.set(extInter.synType().toString());
            }
            //调用被注解的方法
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown wrapped in a RuntimeException.
            throw new RuntimeException(throwable);
        } finally {
            // Running in finally clears the selection on failure as well as on success.
            DbConfigContainer.remove();
            long endTime = System.currentTimeMillis();
            // The measured time covers the switch, the call and the cleanup.
            LogUtil.getInst().sendMess(this, LogType.TIME_CONSUME, "DbConfigSwitchAspect SynType=" + synType + " 总耗时：" + (endTime - startTime) + "ms");
        }

    }

}
