/*
 * Request body carrying a patient's filled-in pre-consultation answers, with the same Lombok
 * builder, accessors and chained setters as the save request.
 */
package np.module.system.controller.admin.preConsultation.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.api.tag.dto.TagLibDTO;

@Data
@Builder
@Accessors(chain = true)
public class PreConsultationResultReqVO {

    @Schema(description = "预问诊ID")
    private String id;

    @Schema(description = "微信外部联系人ID")
    private String wxUserId;

    @Schema(description = "医生团队ID")
    private String teamId;

    @Schema(description = "医院ID")
    private String hospId;

    @Schema(description = "患者ID")
    private String patientId;

    /**
     * The names match the save request's fields, but here they hold the patient's answers rather
     * than "0"/"1" display flags.
     */
    @Schema(description = "主诉")
    private String chiefComplaint;

    @Schema(description = "现病史")
    private String presentIllness;

    /**
     * Answers may hold several entries, hence a List.
     */
    @Schema(description = "其他材料")
    private List<String> otherMaterial;

    @Schema(description = "一般信息")
    private List<String> base;

    @Schema(description = "既往史")
    private List<String> pastIllness;

    @Schema(description = "标签对象结构")
    private List<TagLibDTO> tagLibDTOList;

    /**
     * The accepted status values are not defined in this class.
     */
    @Schema(description = "状态")
    private String status;
}
