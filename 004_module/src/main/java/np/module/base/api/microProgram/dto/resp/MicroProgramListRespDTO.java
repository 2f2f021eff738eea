/*
 * One row of a micro program listing. It repeats every program field of MicroProgramReqDTO except
 * the operator userId. It adds the owning team's id and name, the creator, and create and update
 * stamps as LocalDateTime. Lombok generates the accessors, and its setters return the object for
 * chaining.
 */
package np.module.base.api.microProgram.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微程序列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "微程序列表 - 响应")
public class MicroProgramListRespDTO {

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
     * This is the same field that MicroProgramReqDTO documents with codes 0 and 1; here it is a
     * plain String with no constraint.
     */
    @Schema(description = "服务类型")
    private String programServiceType;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "创建人")
    private String creator;

    /**
     * LocalDateTime carries no zone or offset, so these stamps are read in whatever zone the
     * producer wrote them.
     */
    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
