/*
 * Query filters for system dictionary items by id, depth, parent, code, validity or keyword, with
 * a switch for ordering. The class has a builder as well as no-argument and all-argument
 * constructors; with the builder, any field left unset stays null.
 */
package np.module.base.api.systemDict.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 系统字典查询 - 请求
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@Schema(description = "系统字典查询 - 请求")
public class SystemDictReqDTO {

    @Schema(description = "主键")
    private String id;

    /**
     * Each filter comes in a single and a list form, such as id with idList and code with
     * codeList.
     */
    @Schema(description = "主键列表")
    private List<String> idList;

    @Schema(description = "层级")
    private Integer depth;

    @Schema(description = "上级id")
    private String parentId;

    @Schema(description = "上级编码")
    private String parentCode;

    @Schema(description = "上级编码列表")
    private List<String> parentCodeList;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "编码列表")
    private List<String> codeList;

    @Schema(description = "有效标识")
    private Integer validFlag;

    @Schema(description = "关键字（编码/名称/拼音）")
    private String keyword;

    /**
     * Per the schema, a null sortFlag selects the default order: by valid flag, then by sort
     * number.
     */
    @Schema(description = "排序标识（为空时按有效标识、排序号排序）")
    private Integer sortFlag;
}
