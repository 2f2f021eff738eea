/*
 * Runtime field annotation describing one Excel column: its title, order, date format, value
 * conversion, nested attribute path, and whether it applies to import, export or both.
 */
package np.wx.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个字段导入/导出 Excel 时对应的列；多个列见 {@link Excels}。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Excel {

    /**
     * 导出时的列名
     */
    String name() default "";

    /**
     * 导出时在 Excel 中的排序
     */
    int sort() default Integer.MAX_VALUE;

    /**
     * 日期格式，如 yyyy-MM-dd
     */
    String dateFormat() default "";

    /**
     * 读取内容转表达式，如 0=男,1=女,2=未知
     */
    String readConverterExp() default "";

    /**
     * 另一个类中的属性名称，支持多级获取，以小数点隔开
     */
    String targetAttr() default "";

    /**
     * 字段类型（0：导出导入；1：仅导出；2：仅导入）
     */
    Type type() default Type.ALL;

    /**
     * Each constant carries the numeric code listed in the comment on type(), which value()
     * returns.
     */
    enum Type {
        ALL(0), EXPORT(1), IMPORT(2);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed code, for example 1 for EXPORT.
         */
        public int value() {
            return this.value;
        }
    }
}
