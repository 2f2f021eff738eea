/*
 * Declares a MyBatis mapper that inserts or updates rows in a table named at call time and runs
 * caller-built SQL, returning rows as string-keyed MyRecord objects.
 */
package np.edc.collect.dal.mysql.dynamic;

import java.util.List;
import java.util.Map;

import np.edc.core.dal.dataobject.MyRecord;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DynamicMapper {

    void insert(@Param("tableName") String tableName, @Param("data") Map<String, Object> data);

    void update(@Param("tableName") String tableName, @Param("data") Map<String, Object> data, @Param("primaryKey") String primaryKey, @Param("primaryKeyVal") String primaryKeyVal);

    List<MyRecord<String, Object>> query(@Param("sql") String sql);

    List<MyRecord<String, Object>> query(@Param("sql") String sql, Map<String, Object> paramMap);

}
