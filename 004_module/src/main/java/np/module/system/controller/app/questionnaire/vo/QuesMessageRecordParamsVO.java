/*
 * Holds filter and paging parameters for querying questionnaire message records. These are
 * patients, hospital, fill status, type and a send-time window. Builder and chained setters allow
 * fluent assembly.
 */
package np.module.system.controller.app.questionnaire.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Builder
@Setter
@Getter
@EqualsAndHashCode
@ToString
@Accessors(chain = true)
public class QuesMessageRecordParamsVO {
    @Schema(description = "患者ID列表")
    private List<String> patientIds;

    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "问卷填写状态")
    private String status;

    @Schema(description = "问卷类型")
    private String type;

    @Schema(description = "页码")
    private Integer pageNo;

    @Schema(description = "页面容量")
    private Integer pageSize;

    /**
     * Has no schema description, unlike the fields above; it carries a total count next to pageNo
     * and pageSize.
     */
    private Long totalNum;

    /**
     * Together with sendEndTime it bounds the send-time window.
     */
    private LocalDateTime sendStartTime;

    private LocalDateTime sendEndTime;

}
