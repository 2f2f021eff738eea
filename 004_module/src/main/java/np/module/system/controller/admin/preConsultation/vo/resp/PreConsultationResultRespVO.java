/*
 * Carries the detail of one pre-consultation answer sheet back to the admin API: identifiers
 * linking it to its pre-consultation, patient, WeChat contact and team, its fill state and submit
 * time, the free-text chief complaint and present illness, lists of general and past-history
 * entries, attached materials and tag objects. It holds no logic of its own. Lombok generates
 * every accessor, and the Swagger annotations describe each field in the published API schema.
 */
package np.module.system.controller.admin.preConsultation.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.Setter;
import lombok.experimental.Accessors;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;

/**
 * Objects can be made through the generated builder or changed afterwards with setters. Chained
 * accessors make each setter return this, so several fields can be set in one expression. Status
 * and submit time are plain strings, so no format is checked here.
 */
@Schema(description = "预问诊答卷 - 详情 - 返回对象")
@Data
@Builder
@Setter
@Accessors(chain = true)
public class PreConsultationResultRespVO {
    /**
     * 预问诊答卷ID
     */
    @Schema(description = "预问诊答卷ID")
    private String id;
    /**
     * 预问诊ID
     */
    @Schema(description = "预问诊ID")
    private String preConsultationLibId;
    /**
     * 预问诊名称
     */
    @Schema(description = "预问诊名称")
    private String name;
    /**
     * 患者ID
     */
    @Schema(description = "患者ID")
    private String patientId;
    /**
     * 微信联系人ID
     */
    @Schema(description = "微信联系人ID")
    private String wxUserId;
    /**
     * 团队ID
     */
    @Schema(description = "团队ID")
    private String teamId;
    /**
     * 填写状态  0=未填写，1=已填写
     */
    @Schema(description = "填写状态 0=未填写，1=已填写")
    private String status;
    /**
     * 提交时间
     */
    @Schema(description = "提交时间")
    private String submitTime;

    /**
     * 主诉
     */
    @Schema(description = "主诉")
    private String chiefComplaint;
    /**
     *
     * 现病史
     */
    @Schema(description = "现病史")
    private String presentIllness;
    /**
     * 其他材料
     */
    @Schema(description = "其他材料")
    private List<MaterialsSimpleRespDTO> otherMaterial;
    /**
     * 一般信息
     */
    @Schema(description = "一般信息")
    private List<String> base;
    /**
     *
     * 既往史
     */
    @Schema(description = "既往史")
    private List<String> pastIllness;
    /**
     * 标签对象
     */
    @Schema(description = "标签对象")
    private List<TagLibDTO> questionnaireListData;
}
