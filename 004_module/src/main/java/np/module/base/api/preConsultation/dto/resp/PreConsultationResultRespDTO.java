/*
 * One patient's submitted pre-consultation. It joins the patient's name, avatar, gender and age
 * with the form's id and name, the team, status, submit time, the answered fields, the sender and
 * the event id.
 */
package np.module.base.api.preConsultation.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 预问诊结果 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "预问诊结果 - 响应")
public class PreConsultationResultRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "患者id")
    private String patientId;

    @Schema(description = "患者姓名")
    private String patientName;

    @Schema(description = "头像")
    private String avatar;

    /**
     * This DTO names the field gender, while the patient DTOs call it sex.
     */
    @Schema(description = "性别")
    private String gender;

    /**
     * Age is a String here but an Integer in PatientRespDTO, so moving it between them needs a
     * conversion.
     */
    @Schema(description = "年龄")
    private String age;

    /**
     * This links back to the form described by PreConsultationListRespDTO.id.
     */
    @Schema(description = "预问诊id")
    private String preConsultationLibId;

    @Schema(description = "预问诊名称")
    private String consultationName;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "提交时间")
    private LocalDateTime submitTime;

    @Schema(description = "主诉")
    private String chiefComplaint;

    @Schema(description = "现病史")
    private String presentIllness;

    @Schema(description = "其他资料")
    private String otherMaterial;

    @Schema(description = "发送人")
    private String sender;

    /**
     * The event id ties this result to a specific send, so one patient can have several results
     * for the same form.
     */
    @Schema(description = "事件id")
    private String eventId;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
