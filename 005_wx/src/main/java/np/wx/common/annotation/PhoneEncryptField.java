/*
 * Defines a field marker with no members; the annotation holds no logic of its own.
 */
package np.wx.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * The FIELD target limits it to fields, and RUNTIME retention keeps it visible to reflection while
 * the program runs.
 */
@Inherited
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)

/**
 * Ordered.HIGHEST_PRECEDENCE 表示最高优先级。
 */
@Order(Ordered.HIGHEST_PRECEDENCE)
public @interface PhoneEncryptField {
}
