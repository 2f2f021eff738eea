/*
 * Carries a micro program's fields for both saving and showing details, all as plain strings.
 * Lombok generates the accessors, and its setters return the object so calls can be chained. The
 * cover is held twice: once as a resource id and once as a URL. The operator is passed in userId,
 * next to the program's own id.
 */
package np.module.base.api.microProgram.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微程序保存/详情
 */
@Data
@Accessors(chain = true)
@Schema(description = "微程序保存/详情")
public class MicroProgramReqDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "微程序名称")
    private String programName;

    @Schema(description = "场景类型")
    private String programSceneType;

    @Schema(description = "封面资源id")
    private String programCoverId;

    @Schema(description = "封面地址")
    private String programCoverUrl;

    @Schema(description = "描述")
    private String programDesc;

    @Schema(description = "接入方式")
    private String accessType;

    @Schema(description = "患者服务类型")
    private String patientServiceType;

    @Schema(description = "小程序id")
    private String mpId;

    @Schema(description = "微程序地址")
    private String programUrl;

    @Schema(description = "应用登录地址")
    private String appLoginUrl;

    @Schema(description = "登录地址")
    private String loginUrl;

    /**
     * Typed as a String, so the codes 0 and 1 travel as text rather than numbers, and nothing in
     * this class rejects any other value.
     */
    @Schema(description = "服务类型（0 私有 1 公共）")
    private String programServiceType;

    @Schema(description = "操作人id")
    private String userId;
}
