/*
 * One row of a moment listing. It holds the post, its WeChat Work job and moment ids, the
 * attachments in three forms, and the publish and interaction counters as boxed Integers, which
 * may be null. The forward fields mirror those in MomentDetailRespDTO, and Lombok generates
 * chained setters.
 */
package np.module.base.api.moment.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 朋友圈列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "朋友圈列表 - 响应")
public class MomentListRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "发布方式")
    private String sendMode;

    @Schema(description = "企业微信任务id")
    private String wxJobId;

    @Schema(description = "企业微信朋友圈id")
    private String wxMomentId;

    @Schema(description = "内容")
    private String content;

    /**
     * Per its schema, these are material ids joined by commas, so two ids a and b arrive as the
     * single string a,b; attachmentIds carries ids as a list instead.
     */
    @Schema(description = "附件素材id（逗号分隔）")
    private String attachments;

    @Schema(description = "附件类型")
    private String attachmentType;

    @Schema(description = "附件素材id列表")
    private List<String> attachmentIds;

    /**
     * MomentDetailRespDTO names this kind of list attachments, so copying fields by name between
     * the two classes does not match them.
     */
    @Schema(description = "附件")
    private List<MaterialsSimpleRespDTO> attachmentList;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "企业微信任务状态")
    private String wxStatus;

    @Schema(description = "完成时间")
    private LocalDateTime completeTime;

    @Schema(description = "发布成功数")
    private Integer sendSuccessNum;

    @Schema(description = "发布失败数")
    private Integer sendFailNum;

    /**
     * Total, success and fail counts are separate fields, and nothing here requires success plus
     * fail to equal total.
     */
    @Schema(description = "发布总数")
    private Integer sendTotalNum;

    @Schema(description = "广场转发数")
    private Integer squareForwardNum;

    @Schema(description = "点赞数")
    private Integer likeNum;

    @Schema(description = "评论数")
    private Integer commentNum;

    @Schema(description = "是否转发")
    private String isForward;

    @Schema(description = "被转发的朋友圈id")
    private String forwardMomentId;

    @Schema(description = "转发修改内容")
    private String forwardChange;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
