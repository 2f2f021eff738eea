/*
 * Holds the filter and paging values for querying patient material records. It combines
 * single-value and list filters on patient, WeChat user, sender, team, event, material and read
 * status with a send-time window and page settings.
 */
package np.edc.receive.controller.admin.education.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Lombok generates the accessors, equals/hashCode, toString and a builder; chain accessors make
 * each setter return this, so setters can be strung together.
 */
@Data
@Builder
@Accessors(chain = true)
public class PatientMaterialRecordParamVO implements Serializable {

    private String id;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "关联的微信用户主键ID")
    private String patientWxUserId;

    @Schema(description = "事件ID")
    private String eventId;

    @Schema(description = "阅读状态")
    private String readStatus;

    @Schema(description = "素材Id")
    private String materialId;

    /**
     * Integer rather than int, so an unset page value stays null instead of defaulting to zero.
     */
    @Schema(description = "页码")
    private Integer pageNo;

    @Schema(description = "页面容量")
    private Integer pageSize;

    @Schema(description = "发送者ID列表")
    private List<String> userIdList;

    @Schema(description = "患者Id列表")
    private List<String> patientIdList;

    @Schema(description = "用户/发送者ID")
    private String userId;

    /**
     * Start and end bound the send-time window; LocalDateTime carries no time zone.
     */
    @Schema(description = "发送开始时间")
    private LocalDateTime sendStartTime;

    @Schema(description = "发送结束时间")
    private LocalDateTime sendEndTime;

    @Schema(description = "发送类型")
    private String sendType;

    private Long totalNum;

    private Boolean groupMaterialIdFlag;

    @Schema(description = "微信联系人Id列表")
    private List<String> patientWxUserIdList;

    @Schema(description = "是否查询所有状态")
    private Boolean queryAllStatus;

    @Schema(description = "团队ID")
    private String teamId;

    @Schema(description = "团队Id列表")
    private List<String> teamIdList;

    /**
     * Boolean rather than boolean, so null stays distinct from false.
     */
    private Boolean teamIsNull;

}
