/*
 * Paged filter for a patient's material to-do items by material type, status and time window;
 * equals and hashCode include the PageParam fields.
 */
package np.module.base.api.patient.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 患者素材/待办列表查询
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Schema(description = "患者素材/待办列表 - 请求")
public class PatientToDoListReq extends PageParam {

    @Schema(description = "患者id")
    private String patientId;

    /**
     * A plain string; the three names in its schema are not enforced by this class.
     */
    @Schema(description = "素材类型 ARTICLE / QUESTIONNAIRE / PRE_CONSULTATION")
    private String materialType;

    @Schema(description = "待办状态")
    private String status;

    /**
     * Both bounds are text in yyyy-MM-dd HH:mm:ss, so they arrive unparsed.
     */
    @Schema(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @Schema(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
