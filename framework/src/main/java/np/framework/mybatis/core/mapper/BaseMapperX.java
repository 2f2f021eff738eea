/*
 * Adds default methods to mappers extending it that build a QueryWrapper or LambdaQueryWrapper
 * from one or two column equalities, or an IN list, and hand it to the inherited BaseMapper
 * operation. selectPage turns a PageParam into a Page, runs the paged query through the pagination
 * interceptor and repackages records and total as a PageResult. The batch methods return false
 * without touching the database for null or empty input. String column names go into the SQL as
 * written, while the SFunction forms take the column from the entity's getter.
 */
package np.framework.mybatis.core.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import np.framework.common.pojo.PageParam;
import np.framework.common.pojo.PageResult;
import org.apache.ibatis.annotations.Param;

import java.util.Collection;
import java.util.List;

/**
 * {@link BaseMapper} with paging into {@link PageResult} and look-ups by one column (its name, or its getter).
 */
public interface BaseMapperX<T> extends BaseMapper<T> {

    default PageResult<T> selectPage(PageParam pageParam, @Param("ew") Wrapper<T> queryWrapper) {
        // A page size equal to PAGE_SIZE_NONE means no paging: every matching row is fetched and
        // the total is their count.
        if (PageParam.PAGE_SIZE_NONE.equals(pageParam.getPageSize())) {
            List<T> list = selectList(queryWrapper);
            return new PageResult<>(list, (long) list.size());
        }
        Page<T> page = new Page<>(pageParam.getPageNo(), pageParam.getPageSize());
        // The paged query fills page with records and total, read back below; the method's own
        // return value is not needed.
        selectPage(page, queryWrapper);
        return new PageResult<>(page.getRecords(), page.getTotal());
    }

    default T selectOne(String field, Object value) {
        // With false, several matching rows give the first one instead of an exception.
        return selectOne(new QueryWrapper<T>().eq(field, value), false);
    }

    default T selectOne(SFunction<T, ?> field, Object value) {
        return selectOne(new LambdaQueryWrapper<T>().eq(field, value), false);
    }

    default T selectOne(SFunction<T, ?> field1, Object value1, SFunction<T, ?> field2, Object value2) {
        return selectOne(new LambdaQueryWrapper<T>().eq(field1, value1).eq(field2, value2), false);
    }

    default Long selectCount() {
        // An empty wrapper has no WHERE condition, so every row is counted.
        return selectCount(new QueryWrapper<>());
    }

    default Long selectCount(String field, Object value) {
        return selectCount(new QueryWrapper<T>().eq(field, value));
    }

    default Long selectCount(SFunction<T, ?> field, Object value) {
        return selectCount(new LambdaQueryWrapper<T>().eq(field, value));
    }

    default List<T> selectList() {
        return selectList(new QueryWrapper<>());
    }

    default List<T> selectList(String field, Object value) {
        return selectList(new QueryWrapper<T>().eq(field, value));
    }

    default List<T> selectList(SFunction<T, ?> field, Object value) {
        return selectList(new LambdaQueryWrapper<T>().eq(field, value));
    }

    default List<T> selectList(SFunction<T, ?> field, Collection<?> values) {
        // An IN with no values cannot be sent, so an empty mutable list is returned without a
        // query.
        if (values == null || values.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        return selectList(new LambdaQueryWrapper<T>().in(field, values));
    }

    default List<T> selectList(SFunction<T, ?> field1, Object value1, SFunction<T, ?> field2, Object value2) {
        return selectList(new LambdaQueryWrapper<T>().eq(field1, value1).eq(field2, value2));
    }

    /** Inserts each entity; false when there were none. */
    default Boolean insertBatch(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        insert(entities);
        return true;
    }

    /** Inserts each entity without an id or a stored row, and updates the others by id. */
    default Boolean insertOrUpdateBatch(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        insertOrUpdate(entities);
        return true;
    }

    default void updateBatch(T update) {
        // With an empty wrapper there is no WHERE condition, so the non-null fields of update are
        // written to every row of the table.
        update(update, new QueryWrapper<>());
    }

    /** Updates each entity by its id; false when there were none. */
    default Boolean updateBatch(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        updateById(entities);
        return true;
    }

    default int delete(String field, Object value) {
        // For entities extending BaseDO, MyBatis-Plus's logical delete turns this into setting
        // valid_flag to 0 instead of removing rows.
        return delete(new QueryWrapper<T>().eq(field, value));
    }

    default int delete(SFunction<T, ?> field, Object value) {
        return delete(new LambdaQueryWrapper<T>().eq(field, value));
    }
}
