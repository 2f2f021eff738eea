/*
 * Describes one row of an article list, combining display fields, team and cover, usage counters
 * and a per-patient sendFlag. Unlike the detail response, type is the ArticleTypeEnum itself
 * rather than a string, so its JSON form follows however that enum is serialized. Departments
 * arrive as a single string instead of a list.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.enums.material.ArticleTypeEnum;

/**
 * 文章素材列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "文章素材列表 - 响应")
public class ArticleListRespDTO {

    @Schema(description = "文章id")
    private String id;

    @Schema(description = "素材id")
    private String materialId;

    @Schema(description = "文章类型")
    private ArticleTypeEnum type;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "是否公开")
    private String isOpen;

    @Schema(description = "内容来源")
    private String contentSource;

    @Schema(description = "链接地址")
    private String linkUrl;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "帐套id")
    private String hospId;

    /**
     * readNum counts reads and viewNum counts distinct readers; for example, one person opening
     * the article three times gives readNum 3 and viewNum 1. Being Integer wrappers, the counters
     * can also be null.
     */
    @Schema(description = "阅读次数")
    private Integer readNum;

    @Schema(description = "发送次数")
    private Integer sendNum;

    @Schema(description = "阅读人数")
    private Integer viewNum;

    @Schema(description = "封面资源id")
    private String coverId;

    @Schema(description = "封面地址")
    private String coverUrl;

    /**
     * A single string here, whereas ArticleDetailRespDTO lists departments as objects.
     */
    @Schema(description = "适用科室")
    private String department;

    @Schema(description = "是否模板")
    private String template;

    @Schema(description = "标签")
    private List<HospitalEnumRespDTO> tags;

    /**
     * Only meaningful for a particular patient; as a Boolean wrapper it can also be null.
     */
    @Schema(description = "是否已推送给该患者")
    private Boolean sendFlag;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
