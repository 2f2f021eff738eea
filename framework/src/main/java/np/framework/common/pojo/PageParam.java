/*
 * Gives a page request's number and size, defaulting to page 1 with 10 rows. Validation allows
 * sizes from -1 to 10000, where -1 (PAGE_SIZE_NONE) asks for every row; the bounds apply only when
 * the object is validated.
 */
package np.framework.common.pojo;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serializable;

@Schema(description = "分页参数")
@Data
public class PageParam implements Serializable {

    public static final Integer PAGE_NO = 1;

    public static final Integer PAGE_SIZE = 10;

    /** A page size that asks for every row, without paging. */
    public static final Integer PAGE_SIZE_NONE = -1;

    @Schema(description = "页码，从 1 开始", example = "1")
    @NotNull(message = "页码不能为空")
    @Min(value = 1, message = "页码最小值为 1")
    private Integer pageNo = PAGE_NO;

    @Schema(description = "每页条数，最大值为 10000", example = "10")
    @NotNull(message = "每页条数不能为空")
    @Min(value = -1, message = "每页条数最小值为 -1")
    @Max(value = 10000, message = "每页条数最大值为 10000")
    private Integer pageSize = PAGE_SIZE;
}
