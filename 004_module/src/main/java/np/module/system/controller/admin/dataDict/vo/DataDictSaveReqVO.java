/*
 * Holds the request body used both to add and to modify a system dictionary node. The
 * jakarta.validation constraints take effect only when the body is validated by Bean Validation. A
 * failed check reports the message given on the annotation.
 */
package np.module.system.controller.admin.dataDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "系统配置 - 系统字典新增/修改")
@Data
@Accessors(chain = true)
public class DataDictSaveReqVO {

    /**
     * No validation constraint applies here, so a body without an id still passes validation.
     */
    @Schema(description = "主键id", requiredMode = Schema.RequiredMode.REQUIRED, example = "11240")
    private String id;

    /**
     * Short limits depth to the range -32768 to 32767, while the response exposes it as Integer.
     */
    @Schema(description = "深度", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "深度不能为空")
    private Short depth;

    @Schema(description = "父节点id", example = "29779")
    private String parentId;


    @Schema(description = "排序", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "排序不能为空")
    private Long sort;

    @Schema(description = "名称", requiredMode = Schema.RequiredMode.REQUIRED, example = "张三")
    @NotEmpty(message = "名称不能为空")
    private String name;

    @Schema(description = "代码", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty(message = "代码不能为空")
    private String code;

    @Schema(description = "标志", example = "随便")
    private String remark;

    /**
     * The client supplies the child count directly and must not leave it null.
     */
    @Schema(description = "子节点数量", requiredMode=Schema.RequiredMode.REQUIRED)
    @NotNull(message = "子节点数量不能为空")
    private Short childNum;

    @Schema(description = "权重")
    private Short weight;

    @Schema(description = "根节点code")
    private String rootCode;

    @Schema(description = "别名", example = "王五")
    private String otherName;

    @Schema(description = "拼音")
    private String pinyin;

    @Schema(description = "值")
    private Integer numVar1;

    @Schema(description = "系统变量标记")
    private Short sysFlag;

}
