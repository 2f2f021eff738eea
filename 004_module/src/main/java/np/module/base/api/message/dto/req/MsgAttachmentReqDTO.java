/*
 * Describes one attachment inside MessageSendReqDTO.attachmentList by type, title, description and
 * addresses.
 */
package np.module.base.api.message.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 消息附件 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "消息附件 - 请求")
public class MsgAttachmentReqDTO {

    /**
     * type is free text; nothing here limits it to the four listed values.
     */
    @Schema(description = "附件类型（LINK / IMAGE / VIDEO / MP）")
    private String type;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "描述")
    private String desc;

    @Schema(description = "链接地址")
    private String url;

    @Schema(description = "图片地址")
    private String imgUrl;
}
