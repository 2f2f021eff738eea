/*
 * Holds the filters and paging values for the dictionary page query, mostly filled by
 * DataDictController from a keyword, depth and page settings. Lombok generates the accessors, and
 * page number and size come from PageParam.
 */
package np.module.system.controller.admin.dataDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

import org.springframework.format.annotation.DateTimeFormat;

@Schema(description = "系统配置 - 系统字典分页")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DataDictPageReqVO extends PageParam {

    @Schema(description = "深度")
    private Integer depth;

    @Schema(description = "父节点id", example = "29779")
    private String parentId;

    @Schema(description = "排序")
    private Long sort;

    @Schema(description = "名称", example = "张三")
    private String name;

    @Schema(description = "代码")
    private String code;

    @Schema(description = "标志", example = "随便")
    private String remark;

    @Schema(description = "子节点数量")
    private Short childNum;

    /**
     * Each element is parsed from text using the yyyy-MM-dd HH:mm:ss pattern when the object is
     * bound from request parameters.
     */
    @Schema(description = "创建时间")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime[] createTime;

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
