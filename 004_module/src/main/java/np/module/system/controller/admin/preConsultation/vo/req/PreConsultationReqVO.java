/*
 * Request body for saving a pre-consultation setup, with Lombok generating a builder, getters,
 * setters, equals, hashCode and toString. The setters return this, so calls can be chained. The
 * Schema annotations describe each field for the OpenAPI docs.
 */
package np.module.system.controller.admin.preConsultation.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @description 预问诊 - 保存请求
 */
@Builder
@Data
@Accessors(chain = true)
@Schema(description = "预问诊 - 保存请求")
public class PreConsultationReqVO {

    @Schema(description = "预问诊ID")
    private String id;

    @Schema(description = "预问诊名称")
    private String name;

    @Schema(description = "所属团队ID")
    private String teamId;

    @Schema(description = "医院ID")
    private String hospId;

    /**
     * Display flags are held as Strings, not booleans, so per their schema text they carry "0" for
     * hidden or "1" for shown.
     */
    @Schema(description = "主诉 0=不显示，1=显示")
    private String chiefComplaint;

    @Schema(description = "现病史 0=不显示，1=显示")
    private String presentIllness;

    @Schema(description = "其他材料 0=不显示，1=显示")
    private String otherMaterial;

    @Schema(description = "一般信息")
    private List<String> base;

    @Schema(description = "既往史")
    private List<String> pastIllness;

    @Schema(description = "封面图片地址")
    private String coverUrl;

}
