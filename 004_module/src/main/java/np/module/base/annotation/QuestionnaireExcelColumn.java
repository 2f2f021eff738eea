package np.module.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 动态导出 Excel 的列：标注在导出 VO 的字段上，按 index 升序排列
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QuestionnaireExcelColumn {

    /**
     * 列名（表头）
     */
    String name();

    /**
     * 列序号，从小到大排列
     */
    int index();

}
