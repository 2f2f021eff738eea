/*
 * Carries only an optional list of string ids; Lombok @Data supplies its accessors.
 */
package np.framework.common.pojo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A list query without paging.
 */
@Schema(description = "列表参数")
@Data
public class ListParam implements Serializable {

    @Schema(description = "编号列表")
    private List<String> idList;
}
