/*
 * Describes one to-do message for a WeChat customer: its text, attached materials, send time and
 * the WeCom member and hospital behind it. The service-record response inherits a single
 * material's fields, but this class keeps its materials as a list.
 */
package np.module.system.controller.app.patient.vo.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 微信客户 - 我的待办 - 返回
 *
 */
@Schema(description = "微信客户 - 我的待办 - 返回")
@Data
@Accessors(chain = true)
public class MessageRespVO implements Serializable {

    @Schema(description = "消息ID")
    private String id;

    @Schema(description = "消息内容")
    private String content;

    /**
     * Can hold several materials; no default is set here, so it is null until assigned.
     */
    @Schema(description = "消息附件")
    private List<MaterialsSimpleRespDTO> attachments;

    @Schema(description = "消息发送时间")
    private LocalDateTime executionTime;

    @Schema(description = "企微医院名称")
    private String qwHospitalName;

    @Schema(description = "企微成员ID")
    private String qwUserId;

    @Schema(description = "企微成员姓名")
    private String qwUserName;

    @Schema(description = "企微成员头像")
    private String qwUserAvatar;
}
