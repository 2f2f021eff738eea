/*
 * Request to insert or update one system dictionary item under its parent type.
 */
package np.module.base.api.systemDict.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 系统字典项新增/修改 - 请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "系统字典项新增/修改 - 请求")
public class InsertOrUpdateRecordReqDTO {

    @Schema(description = "主键")
    private String id;

    @Schema(description = "所属字典类型id")
    private String parentId;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "根编码")
    private String rootCode;

    @Schema(description = "排序")
    private Integer sort;

    @Schema(description = "权重")
    private Integer weight;

    /**
     * sysFlag and validFlag are boxed Integer flags, so they arrive as null when the client omits
     * them, and readers must handle null.
     */
    @Schema(description = "系统标识")
    private Integer sysFlag;

    @Schema(description = "有效标识")
    private Integer validFlag;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "别名")
    private String otherName;

    /**
     * pinyin holds the name's initials, which the keyword of SystemDictReqDTO can match per its
     * schema.
     */
    @Schema(description = "拼音首字母")
    private String pinyin;
}
