/*
 * Returns one group message in full for display. It holds the message settings, the attachments
 * already expanded into MaterialsSimpleRespDTO entries, the sender and receiver lists, and the
 * timing settings of a plan message kept in MessageExtendInfoDO. Senders and receivers share the
 * nested UserDetail type, which has no @Accessors, so its setters return void and cannot be
 * chained.
 */
package np.module.base.api.message.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.message.MessageExtendInfoDO;

/**
 * 群发消息详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "群发消息详情 - 响应")
public class MessageDetailRespDTO {

    @Schema(description = "消息id")
    private String id;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "消息内容")
    private String content;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "发送方式")
    private String sendMode;

    @Schema(description = "发送对象")
    private String sendTarget;

    /**
     * A Boolean here, while MessageSaveDTO and MessageListRespDTO hold it as a string.
     */
    @Schema(description = "是否允许选择")
    private Boolean allowSelect;

    @Schema(description = "发送类型")
    private String reminderType;

    /**
     * LocalDateTime, unlike the string times in MessageSaveDTO.
     */
    @Schema(description = "发送时间")
    private LocalDateTime reminderTime;

    @Schema(description = "截止时间")
    private LocalDateTime finishTime;

    /**
     * Expanded entries rather than the id list sent in MessageSaveDTO.
     */
    @Schema(description = "附件")
    private List<MaterialsSimpleRespDTO> attachments;

    @Schema(description = "发送人")
    private List<UserDetail> senders;

    @Schema(description = "接收人")
    private List<UserDetail> receivers;

    /**
     * Embeds a data-layer object directly, so its fields appear in the response exactly as that
     * class defines them.
     */
    @Schema(description = "计划消息的时间设置（任务加入时间、开始时间、时间单位、周期）")
    private MessageExtendInfoDO extendInfo;

    /**
     * 发送人/接收人信息
     */
    @Data
    @Schema(description = "发送人/接收人信息")
    public static class UserDetail {

        @Schema(description = "主键")
        private String id;

        @Schema(description = "用户id")
        private String userId;

        @Schema(description = "名称")
        private String name;

        @Schema(description = "头像")
        private String avatar;

        @Schema(description = "科室")
        private String dept;

        /**
         * One shape carries both person fields and group-chat fields such as ownerName and
         * chatTotalNum, so a row need not fill all of them.
         */
        @Schema(description = "与患者关系")
        private String relation;

        @Schema(description = "发送状态")
        private String sendStatus;

        @Schema(description = "群主名称")
        private String ownerName;

        @Schema(description = "群成员总数")
        private Integer chatTotalNum;
    }
}
