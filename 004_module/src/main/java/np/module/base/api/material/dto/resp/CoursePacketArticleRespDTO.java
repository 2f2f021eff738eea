/*
 * Links one article to a course packet, with its position, its version and, for a reader, whether
 * it has been read.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 课程包文章 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "课程包文章 - 响应")
public class CoursePacketArticleRespDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "课程包id")
    private String packetId;

    @Schema(description = "文章id")
    private String articleId;

    @Schema(description = "文章标题")
    private String articleName;

    @Schema(description = "文章链接")
    private String articleUrl;

    @Schema(description = "排序")
    private Integer sorted;

    @Schema(description = "版本")
    private Integer version;

    /**
     * An Integer, unlike most status fields in these classes, which are strings.
     */
    @Schema(description = "阅读状态（0 未读 1 已读）")
    private Integer status;
}
