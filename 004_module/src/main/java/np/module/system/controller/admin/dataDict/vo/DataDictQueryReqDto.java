/*
 * Holds the criteria for querying system dictionary entries: single-value and list forms of id,
 * code and parent code, a depth level, a keyword, paging values and flags. Instances come from the
 * Lombok builder or from setters that return this, so calls can be chained.
 */
package np.module.system.controller.admin.dataDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

@Schema(description = "系统配置 - 系统字典查询")
@Builder
@Data
@Accessors(chain = true)
@ToString
public class DataDictQueryReqDto {
    @Schema(description = "字典id")
    private String id;
    @Schema(description = "字典id集合")
    private List<String> idList;

    @Schema(description = "字典编码")
    private String code;
    @Schema(description = "字典编码集合")
    private List<String> codeList;

    @Schema(description = "字典层级，分123，三级，1级：根节点 2级：字典词条 3级：字典词义")
    private Integer depth;

    @Schema(description = "上级字典id")
    private String parentId;
    @Schema(description = "上级字典编码")
    private String parentCode;
    @Schema(description = "上级字典编码集合")
    private List<String> parentCodeList;

    @Schema(description = "检索关键字，字典编码/名称/拼音")
    private String keyword;

    /**
     * Paging and flag fields are boxed Integers, so they stay null when not set instead of
     * defaulting to zero.
     */
    @Schema(description = "页码")
    private Integer pageNum;
    @Schema(description = "每页行数")
    private Integer pageSize;

    @Schema(description = "有效标识")
    private Integer validFlag;

    // 排序标识
    private Integer sortFlag;
}
