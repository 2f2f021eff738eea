/*
 * Filters a paged micro-program list by name, scene type, service type and team. Paging fields
 * come from PageParam and count in equals and hashCode through callSuper = true.
 */
package np.module.base.api.microProgram.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 微程序分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "微程序分页查询 - 请求")
public class MicroProgramListReqDTO extends PageParam {

    @Schema(description = "微程序名称")
    private String name;

    @Schema(description = "场景类型")
    private String sceneType;

    @Schema(description = "服务类型")
    private String serviceType;

    @Schema(description = "团队id")
    private String teamId;
}
