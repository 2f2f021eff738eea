/*
 * Moment post used both for detail output and for saving. It carries the content, the attachments
 * as ids and as material objects, the status, and the forward link to another moment.
 */
package np.module.base.api.moment.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 朋友圈详情/保存
 */
@Data
@Accessors(chain = true)
@Schema(description = "朋友圈详情/保存")
public class MomentDetailRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "发布方式")
    private String sendMode;

    @Schema(description = "内容")
    private String content;

    @Schema(description = "附件类型")
    private String attachmentType;

    /**
     * attachmentIds holds material ids as strings, while attachments holds MaterialsSimpleRespDTO
     * objects for the same kind of attachment.
     */
    @Schema(description = "附件素材id列表")
    private List<String> attachmentIds;

    @Schema(description = "附件")
    private List<MaterialsSimpleRespDTO> attachments;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "是否转发")
    private String isForward;

    /**
     * When this post is a forward, this holds the id of the forwarded moment, and forwardChange
     * below holds the edited text.
     */
    @Schema(description = "被转发的朋友圈id")
    private String forwardMomentId;

    @Schema(description = "转发修改内容")
    private String forwardChange;
}
