/*
 * Extends LambdaQueryWrapper so search filters can be chained straight from request fields: each
 * IfPresent method adds its condition only when the value is there and otherwise returns the
 * wrapper unchanged. like, in, notIn, eq and ne test presence with Common.isEmpty, so blank
 * strings and empty collections or arrays are skipped too, while the comparison methods skip only
 * null. Overrides of eq, in, orderByAsc, orderByDesc and last return this class so they fit in the
 * same chain. Every method mutates and returns the same wrapper instance.
 */
package np.framework.mybatis.core.query;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import np.framework.common.util.data.Common;

import java.util.Collection;

/**
 * {@link LambdaQueryWrapper} with conditions that apply only when their value is present
 * (not null, not a blank string, not an empty collection or array).
 */
public class LambdaQueryWrapperX<T> extends LambdaQueryWrapper<T> {

    public LambdaQueryWrapperX<T> likeIfPresent(SFunction<T, ?> column, String val) {
        if (!Common.isEmpty(val)) {
            // The cast holds because the parent returns this same wrapper, only typed as the
            // parent class.
            return (LambdaQueryWrapperX<T>) super.like(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> inIfPresent(SFunction<T, ?> column, Collection<?> values) {
        if (!Common.isEmpty(values)) {
            // An empty collection is skipped, so no IN with an empty list reaches the SQL.
            return (LambdaQueryWrapperX<T>) super.in(column, values);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> inIfPresent(SFunction<T, ?> column, Object... values) {
        // Common.isEmpty sees the varargs array itself: a call with no values adds nothing, while
        // an array holding only nulls counts as present.
        if (!Common.isEmpty(values)) {
            return (LambdaQueryWrapperX<T>) super.in(column, values);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> notInIfPresent(SFunction<T, ?> column, Collection<?> values) {
        if (!Common.isEmpty(values)) {
            return (LambdaQueryWrapperX<T>) super.notIn(column, values);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> eqIfPresent(SFunction<T, ?> column, Object val) {
        // A blank string such as "  " counts as absent, so a search field left blank filters
        // nothing; values like 0 or false are still applied.
        if (!Common.isEmpty(val)) {
            return (LambdaQueryWrapperX<T>) super.eq(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> neIfPresent(SFunction<T, ?> column, Object val) {
        if (!Common.isEmpty(val)) {
            return (LambdaQueryWrapperX<T>) super.ne(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> gtIfPresent(SFunction<T, ?> column, Object val) {
        // Only null is tested here, so an empty string is compared as given.
        if (val != null) {
            return (LambdaQueryWrapperX<T>) super.gt(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> geIfPresent(SFunction<T, ?> column, Object val) {
        if (val != null) {
            return (LambdaQueryWrapperX<T>) super.ge(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> ltIfPresent(SFunction<T, ?> column, Object val) {
        if (val != null) {
            return (LambdaQueryWrapperX<T>) super.lt(column, val);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> leIfPresent(SFunction<T, ?> column, Object val) {
        if (val != null) {
            return (LambdaQueryWrapperX<T>) super.le(column, val);
        }
        return this;
    }

    /** Between both values; with one of them only, from or up to it. */
    public LambdaQueryWrapperX<T> betweenIfPresent(SFunction<T, ?> column, Object val1, Object val2) {
        // With both bounds, (c, 10, 20) gives BETWEEN 10 AND 20; (c, 10, null) gives c >= 10; (c,
        // null, 20) gives c <= 20; neither adds nothing.
        if (val1 != null && val2 != null) {
            return (LambdaQueryWrapperX<T>) super.between(column, val1, val2);
        }
        if (val1 != null) {
            // These are the inherited ge and le, not the IfPresent ones, since the value was
            // already checked for null.
            return (LambdaQueryWrapperX<T>) ge(column, val1);
        }
        if (val2 != null) {
            return (LambdaQueryWrapperX<T>) le(column, val2);
        }
        return this;
    }

    public LambdaQueryWrapperX<T> betweenIfPresent(SFunction<T, ?> column, Object[] values) {
        if (values == null || values.length == 0) {
            return this;
        }
        // Only the first two elements count: [a] gives from a, [a, b, c] gives a to b and ignores
        // c, and a null element falls back to a one-sided bound.
        return betweenIfPresent(column, values[0], values.length > 1 ? values[1] : null);
    }

    // The wrapper's own conditions, typed as this class so that the chain goes on.

    @Override
    public LambdaQueryWrapperX<T> eq(boolean condition, SFunction<T, ?> column, Object val) {
        // The parent's result is dropped and this returned, which is the same instance under the
        // narrower type.
        super.eq(condition, column, val);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> eq(SFunction<T, ?> column, Object val) {
        super.eq(column, val);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> orderByDesc(SFunction<T, ?> column) {
        // The condition is passed as true, so the ordering is always applied.
        super.orderByDesc(true, column);
        return this;
    }

    public LambdaQueryWrapperX<T> orderByAsc(SFunction<T, ?> column1, SFunction<T, ?> column2) {
        // Ascending keys in call order, so column2 only breaks ties of column1.
        super.orderByAsc(true, column1);
        super.orderByAsc(true, column2);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> orderByAsc(SFunction<T, ?> column) {
        super.orderByAsc(true, column);
        return this;
    }

    /** Selects only the given columns. */
    @SafeVarargs
    public final LambdaQueryWrapperX<T> selectX(SFunction<T, ?>... columns) {
        // Only the listed columns are read, so other fields of the mapped entities stay null.
        super.select(columns);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> last(String lastSql) {
        // The text is appended to the end of the statement as written.
        super.last(lastSql);
        return this;
    }

    @Override
    public LambdaQueryWrapperX<T> in(SFunction<T, ?> column, Collection<?> coll) {
        super.in(column, coll);
        return this;
    }
}
