/*
 * Asks to set a single target status on several service packages at once, named by their ids.
 */
package np.module.base.api.mall.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务包批量修改状态
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务包批量修改状态 - 请求")
public class PackageStatusReqDTO {

    @Schema(description = "服务包id列表")
    private List<String> ids;

    @Schema(description = "目标状态")
    private String status;
}
