/*
 * Returns one article material in full for display: its content, team and status, with tags and
 * applicable departments already expanded into HospitalEnumRespDTO entries instead of ids. The
 * chained setters let a builder fill it in one expression.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 文章素材详情 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "文章素材详情 - 响应")
public class ArticleDetailRespDTO {

    @Schema(description = "文章id")
    private String id;

    @Schema(description = "素材id")
    private String materialId;

    @Schema(description = "标题")
    private String title;

    /**
     * type carries the stored code and typeName its display label.
     */
    @Schema(description = "文章类型")
    private String type;

    @Schema(description = "文章类型名称")
    private String typeName;

    @Schema(description = "内容")
    private String content;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "素材状态")
    private String status;

    @Schema(description = "内容来源")
    private String contentSource;

    @Schema(description = "是否公开")
    private String isOpen;

    @Schema(description = "链接地址")
    private String linkUrl;

    /**
     * The save request sends tag record ids and department codes, but these two lists hold
     * HospitalEnumRespDTO objects.
     */
    @Schema(description = "标签")
    private List<HospitalEnumRespDTO> tags;

    @Schema(description = "适用科室")
    private List<HospitalEnumRespDTO> departmentList;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
