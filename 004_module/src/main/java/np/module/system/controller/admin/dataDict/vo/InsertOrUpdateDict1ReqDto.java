/*
 * Add-or-update body for a dictionary term; a blank id means insert. No field carries a validation
 * annotation, so the REQUIRED marks only document the contract.
 */
package np.module.system.controller.admin.dataDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 新增或修改字典 - 词条（depth = 2）
 */
@Schema(description = "系统配置 - 数据字典词条新增/修改")
@Data
@Accessors(chain = true)
public class InsertOrUpdateDict1ReqDto {

    @Schema(description = "主键id，为空时新增", example = "11240")
    private String id;

    /**
     * Not marked required, whereas InsertOrUpdateDict2ReqDto requires its parentId.
     */
    @Schema(description = "父节点id（字典分类）", example = "29779")
    private String parentId;

    @Schema(description = "名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "性别")
    private String name;

    @Schema(description = "代码", requiredMode = Schema.RequiredMode.REQUIRED, example = "GENDER")
    private String code;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "根节点code")
    private String rootCode;

    @Schema(description = "别名")
    private String otherName;

    @Schema(description = "拼音首字母，为空时由名称生成")
    private String pinyin;

    /**
     * An Integer here, whereas MenuDictSaveOrUpdateReqVO keeps its sysFlag as a string.
     */
    @Schema(description = "系统变量标记")
    private Integer sysFlag;

}
