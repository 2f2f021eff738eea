/*
 * Carries an article material for both saving and auditing, so one body holds the editable
 * content, the tag and department selections, and the audit fields. Enum-backed fields such as
 * type and contentSource travel as enum constant names in plain strings, and the setters chain.
 */
package np.module.base.api.material.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 文章素材保存/审核 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "文章素材保存/审核 - 请求")
public class ArticleSaveReqDTO {

    @Schema(description = "文章id")
    private String id;

    @Schema(description = "素材id")
    private String materialId;

    @Schema(description = "文章类型（ArticleTypeEnum 名称）")
    private String type;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "内容")
    private String content;

    /**
     * isOpen and template are string flags; template uses "1" for yes and "0" for no.
     */
    @Schema(description = "是否公开")
    private String isOpen;

    @Schema(description = "内容来源（ContentSourceEnum 名称）")
    private String contentSource;

    @Schema(description = "链接地址")
    private String linkUrl;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "封面资源id")
    private String coverId;

    @Schema(description = "封面地址")
    private String coverUrl;

    @Schema(description = "是否模板（1 是 0 否）")
    private String template;

    @Schema(description = "宣教资源库模板id")
    private String templateId;

    /**
     * Holds tag record ids, not tag names; departmentList below holds department codes.
     */
    @Schema(description = "标签记录id列表")
    private List<String> tagList;

    @Schema(description = "适用科室编码列表")
    private List<String> departmentList;

    @Schema(description = "素材状态")
    private String status;

    /**
     * oldStatus keeps the status from before this request, so a caller can compare it with status
     * to see the transition.
     */
    @Schema(description = "原素材状态")
    private String oldStatus;

    @Schema(description = "审核类型")
    private String auditType;

    @Schema(description = "审核备注")
    private String auditRemark;

    @Schema(description = "操作人")
    private String creator;
}
