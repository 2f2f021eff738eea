/*
 * One tag in the tag list, with its definition, its patient count, the teams it is deployed to and
 * its values, each value with its own patient count and audit fields. The nested class has no
 * @Accessors(chain = true), so its setters return void, while the outer class's setters return
 * this.
 */
package np.module.base.api.tag.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "标签 - 响应")
public class TagListRespDTO {

    @Schema(description = "标签编码")
    private String code;

    @Schema(description = "标签名称")
    private String name;

    @Schema(description = "标签类型")
    private String type;

    @Schema(description = "标签属性")
    private String attr;

    @Schema(description = "标签分类")
    private String classCode;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "是否基础档案")
    private String isBaseArchive;

    /**
     * personNum is counted per tag here and per value in the nested class, and nothing here ties
     * the tag total to the sum of the value totals.
     */
    @Schema(description = "患者数")
    private Integer personNum;

    /**
     * teamTag reuses TagRespDTO, which holds only a team id and name.
     */
    @Schema(description = "部署的团队")
    private List<TagRespDTO> teamTag;

    @Schema(description = "标签值")
    private List<TagContentRespDTO> tagContent;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * 标签值
     */
    @Data
    @Schema(description = "标签值")
    public static class TagContentRespDTO {

        @Schema(description = "标签值id")
        private String id;

        @Schema(description = "所属标签编码")
        private String parentCode;

        @Schema(description = "标签值")
        private String value;

        @Schema(description = "标签类型")
        private String type;

        @Schema(description = "状态")
        private String status;

        @Schema(description = "患者数")
        private Integer personNum;

        @Schema(description = "创建人")
        private String creator;

        @Schema(description = "创建时间")
        private LocalDateTime createTime;
    }
}
