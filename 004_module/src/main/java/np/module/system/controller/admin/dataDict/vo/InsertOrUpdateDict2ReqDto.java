/*
 * Add-or-update body for one meaning under a dictionary term. It holds the term-style fields plus
 * sort, weight and a numeric value. As with the term DTO, a blank id means insert and the REQUIRED
 * marks only document the contract.
 */
package np.module.system.controller.admin.dataDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 新增或修改字典 - 词义（depth = 3，挂在某个词条下）
 */
@Schema(description = "系统配置 - 数据字典词义新增/修改")
@Data
@Accessors(chain = true)
public class InsertOrUpdateDict2ReqDto {

    @Schema(description = "主键id，为空时新增", example = "11240")
    private String id;

    /**
     * Marked required because every meaning hangs under an existing term id.
     */
    @Schema(description = "父节点id（所属词条）", requiredMode = Schema.RequiredMode.REQUIRED, example = "29779")
    private String parentId;

    /**
     * Null and 0 both mean append, so position 0 cannot be requested explicitly.
     */
    @Schema(description = "排序，为空或 0 时排在该词条的最后")
    private Integer sort;

    @Schema(description = "名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "男")
    private String name;

    @Schema(description = "代码", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
    private String code;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "权重")
    private Integer weight;

    @Schema(description = "根节点code")
    private String rootCode;

    @Schema(description = "别名")
    private String otherName;

    @Schema(description = "拼音首字母，为空时由名称生成")
    private String pinyin;

    @Schema(description = "值")
    private Integer numVar1;

    @Schema(description = "系统变量标记")
    private Integer sysFlag;

}
