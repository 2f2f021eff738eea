/*
 * Carries the parameters for adding a patient as a serializable Lombok data object, built through
 * its builder or chained setters. Its Swagger schema texts describe each field for the generated
 * API docs.
 */
package np.wx.dal.vo.patient;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

// add patient dto

@Builder
@Accessors(chain = true)
@Data
public class AddPatientParamsVO implements Serializable {

  @Schema(description = "患者ID")
  private String patientId;

  /**
   * Sits beside the single patientId, and nothing here ties the two together.
   */
  @Schema(description = "患者ID列表")
  private List<String> patientIds;

  @Schema(description = "患者关联的微信用户ID")
  private String wxUserId;

  @Schema(description = "场景ID")
  private String sceneId;

  @Schema(description = "团队ID")
  private String teamId;

  @Schema(description = "场景码state参数")
  private String sceneState;

  /**
   * LocalDateTime holds no time zone.
   */
  @Schema(description = "添加日期")
  private LocalDateTime addTime;

  @Schema(description = "医院ID")
  private String hospId;

  @Schema(description = "加对应微信用户为好友的成员ID")
  private String orgUserId;

  @Schema(description = "发送时间")
  private LocalDateTime sendTime;

}
