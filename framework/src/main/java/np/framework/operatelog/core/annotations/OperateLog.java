package np.framework.operatelog.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks whether an endpoint's calls are recorded in the operation log.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OperateLog {

    /** The module the operation belongs to. */
    String module() default "";

    /** The operation's name. */
    String name() default "";

    /** Whether the call is recorded. */
    boolean enable() default true;
}
