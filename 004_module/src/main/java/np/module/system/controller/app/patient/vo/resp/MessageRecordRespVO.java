/*
 * Describes one service-record entry for a WeChat customer: the inherited material fields, when it
 * was executed, which WeCom member and hospital sent it, and which patient received it. Equality,
 * hashing and toString also cover the inherited fields, and setters chain.
 */
package np.module.system.controller.app.patient.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 微信客户 - 服务记录 - 返回
 *
 */
@Schema(description = "微信客户 - 服务记录 - 返回")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class MessageRecordRespVO extends MaterialsSimpleRespDTO {

    @Schema(description = "执行时间")
    private LocalDateTime executionTime;

    @Schema(description = "企微医院名称")
    private String qwHospitalName;

    @Schema(description = "企微成员ID")
    private String qwUserId;

    @Schema(description = "企微成员姓名")
    private String qwUserName;

    @Schema(description = "企微成员头像")
    private String qwUserAvatar;

    @Schema(description = "患者ID")
    private String patientId;

    @Schema(description = "患者名称")
    private String patientName;
}
