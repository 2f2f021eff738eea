/*
 * Export request for an activity's participants. activityId is marked required only in the schema,
 * with no validation annotation, and hospId may be left empty.
 */
package np.module.system.controller.admin.activity.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "管理后台 - 活动参与人导出 Request VO")
@Data
@Accessors(chain = true)
public class ActivityPatientExportReqVO {

    @Schema(description = "活动id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String activityId;

    @Schema(description = "医院id")
    private String hospId;

}
