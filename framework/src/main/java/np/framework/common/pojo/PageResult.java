/*
 * Pairs one page of rows with the total row count across all pages. The no-argument and total-only
 * forms both start with a new empty list, so empty(total) can report a count while carrying no
 * rows.
 */
package np.framework.common.pojo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Schema(description = "分页结果")
@Data
public final class PageResult<T> implements Serializable {

    @Schema(description = "数据")
    private List<T> list;

    @Schema(description = "总量")
    private Long total;

    public PageResult() {
        this(new ArrayList<>(), 0L);
    }

    public PageResult(List<T> list, Long total) {
        this.list = list;
        this.total = total;
    }

    public PageResult(Long total) {
        this(new ArrayList<>(), total);
    }

    public static <T> PageResult<T> empty() {
        return new PageResult<>(0L);
    }

    public static <T> PageResult<T> empty(Long total) {
        return new PageResult<>(total);
    }
}
