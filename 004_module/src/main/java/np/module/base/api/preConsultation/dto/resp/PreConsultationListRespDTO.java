/*
 * One row in the pre-consultation list. It holds the form's name and content fields (chief
 * complaint, present illness, other material, cover), send and reclaim counts, the owning team,
 * status and audit fields.
 */
package np.module.base.api.preConsultation.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 预问诊列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "预问诊列表 - 响应")
public class PreConsultationListRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "名称")
    private String name;

    /**
     * The send and reclaim counts are separate Integers and no rate is derived here; for example,
     * 20 sent and 5 reclaimed stay as 20 and 5.
     */
    @Schema(description = "发送数")
    private Integer sendNum;

    @Schema(description = "回收数")
    private Integer reclaimNum;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    /**
     * Here these three text fields describe the template, while PreConsultationResultRespDTO holds
     * the patient's filled-in versions under the same names.
     */
    @Schema(description = "主诉")
    private String chiefComplaint;

    @Schema(description = "现病史")
    private String presentIllness;

    @Schema(description = "其他资料")
    private String otherMaterial;

    @Schema(description = "封面地址")
    private String coverUrl;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
