package np.wx.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可以根据具体的业务需求来定义该注解的使用场景和含义。一般情况下，这个注解可以用于标识一个字段，表示该字段需要导出到 Excel 文件中
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Excels {
    /**
     * 它的名字为 Excels，并且被 @Retention(RetentionPolicy.RUNTIME) 和 @Target(ElementType.FIELD) 注解修饰。
     *
     * @Target(ElementType.FIELD) 注解指定了该注解只能用于字段（成员变量）上。
     *
     * @Retention(RetentionPolicy.RUNTIME) 注解表示该注解在运行时可见，即可以通过反射机制在运行时获取注解信息。
     *
     * 该注解包含一个名为 value 的属性，类型为 Excel[]，即 Excel 类型的数组。
     *
     * Excels 注解的定义和使用可以根据具体的业务需求进行扩展。它可以作为与其他注解或者组件结合使用，以实现特定的功能需求。
     *
     * @return
     */
    public Excel[] value();
}
