/*
 * Describes one row in a material list that spans several kinds of material. It holds the common
 * fields, the audit details, the author and creator, and article-only fields such as linkUrl,
 * tags, contentSource, isOpen and the counters. Nothing here requires any field to be set, so one
 * class can serve every material type.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 素材列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "素材列表 - 响应")
public class MaterialListRespDTO {

    /**
     * id is this row's own id, while materialId points at the related material.
     */
    @Schema(description = "素材id")
    private String id;

    @Schema(description = "关联素材id")
    private String materialId;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "链接地址")
    private String url;

    @Schema(description = "小程序appId")
    private String appId;

    @Schema(description = "素材类型")
    private String type;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "状态")
    private String status;

    /**
     * auditTime, auditRemark, auditType and auditUser together describe a review; auditUser is a
     * plain string, not a user object.
     */
    @Schema(description = "审核时间")
    private LocalDateTime auditTime;

    @Schema(description = "审核备注")
    private String auditRemark;

    @Schema(description = "审核类型")
    private String auditType;

    @Schema(description = "审核人")
    private String auditUser;

    @Schema(description = "作者id")
    private String authorId;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    /**
     * Kept separate from url above, so an article row can carry both.
     */
    @Schema(description = "文章链接")
    private String linkUrl;

    @Schema(description = "文章标签")
    private List<HospitalEnumRespDTO> tags;

    @Schema(description = "内容来源")
    private String contentSource;

    @Schema(description = "是否公开")
    private String isOpen;

    /**
     * The counters are Integer wrappers, so each can be null as well as zero.
     */
    @Schema(description = "阅读次数")
    private Integer readNum;

    @Schema(description = "发送次数")
    private Integer sendNum;

    @Schema(description = "阅读人数")
    private Integer viewNum;
}
