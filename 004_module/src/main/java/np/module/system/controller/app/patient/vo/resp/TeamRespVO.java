/*
 * Describes one doctor team as it appears nested in a patient list row; Lombok makes the setters
 * return this so they can be chained.
 */
package np.module.system.controller.app.patient.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微信客户 - 医生团队对象 - 返回
 *
 */
@Data
@Accessors(chain = true)
@Schema(description = "微信客户 - 医生团队对象 - 返回")
public class TeamRespVO {

    @Schema(description = "团队ID")
    private String id;
    @Schema(description = "团队名称")
    private String name;
    @Schema(description = "状态，0=停用 1=启用")
    private String status;
}
