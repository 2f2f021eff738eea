/*
 * Answers the activity registration step in two shapes. Callers branch on isFriend first: the
 * scene fields serve one branch and the patient list serves the other.
 */
package np.module.base.api.activity.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 活动报名步骤信息：未加好友时返回场景二维码，已加好友时返回可报名的患者
 */
@Data
@Accessors(chain = true)
@Schema(description = "活动报名步骤 - 响应")
public class ActivityRegisterInfoRespDTO {

    /**
     * A Boolean wrapper, so it can be null when unset. Lombok names its getter getIsFriend, and
     * Jackson writes the property as isFriend.
     */
    @Schema(description = "是否已添加成员好友")
    private Boolean isFriend;

    @Schema(description = "场景id")
    private String sceneId;

    @Schema(description = "场景二维码")
    private String sceneUrl;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "医院名称")
    private String hospName;

    @Schema(description = "医院logo")
    private String hospLogo;

    @Schema(description = "团队下的患者（含报名状态）")
    private List<RegisterPatientRespDTO> patientRespDTOList;
}
