/*
 * Builds the select-list part of a SQL statement, writing each alias-to-column entry as "realName
 * as alias", separated by commas.
 */
package np.edc.collect.util;

import java.util.Map;

public class SqlUtil {
    /**
     * 生成SQL 语句中字段部分
     */
    public static String generateSqlFieldPart(Map<String, String> columnAlias_realName) {
        StringBuilder sbSqlFields = new StringBuilder();
        for (String columnAlias : columnAlias_realName.keySet()) {
            sbSqlFields.append(columnAlias_realName.get(columnAlias) + " as " + columnAlias + ", ");
        }
        // Drops the trailing ", "; for example {A: t.a, B: t.b} gives "t.a as A, t.b as B" in the
        // map's iteration order, and an empty map gives "".
        if (sbSqlFields.toString().endsWith(", ")) {
            sbSqlFields.delete(sbSqlFields.toString().length() - 2, sbSqlFields.toString().length());
        }
        return sbSqlFields.toString();
    }
}
