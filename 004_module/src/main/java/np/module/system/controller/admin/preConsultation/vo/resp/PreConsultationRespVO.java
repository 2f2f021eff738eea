/*
 * Response object for a pre-consultation questionnaire, holding its counts, a status flag, three
 * section display flags and two tag lists; Lombok generates accessors, chainable setters and a
 * builder.
 */
package np.module.system.controller.admin.preConsultation.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;
import np.module.system.api.preConsultation.dto.RefTagDTO;

@Schema(description = "预问诊 - 返回对象")
@Data
@Builder
@Accessors(chain = true)
public class PreConsultationRespVO {
    @Schema(description = "预问诊名称")
    private String name;
    @Schema(description = "发送量")
    private Integer sendNum;
    @Schema(description = "回收量")
    private Integer reclaimNum;
    /**
     * Status is a string code, not a boolean.
     */
    @Schema(description = "问卷状态 0=停用，1=启用")
    private String status;
    @Schema(description = "团队ID")
    private String teamId;
    /**
     * The display flags are the strings "0" and "1", not booleans.
     */
    @Schema(description = "主诉 0=不显示，1=显示")
    private String chiefComplaint;
    @Schema(description = "现病史 0=不显示，1=显示")
    private String presentIllness;
    @Schema(description = "其他材料 0=不显示，1=显示")
    private String otherMaterial;
    /**
     * Both tag lists use the API module's RefTagDTO.
     */
    @Schema(description = "一般信息")
    private List<RefTagDTO> base;
    @Schema(description = "既往史")
    private List<RefTagDTO> pastIllness;
}
