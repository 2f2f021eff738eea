package np.framework.common.pojo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;

/**
 * A list query without paging.
 */
@Schema(description = "列表参数")
@Data
public class ListParam implements Serializable {
}
