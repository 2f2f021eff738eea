/*
 * Describes one tag for the tag-management control or list view; the Lombok accessors make each
 * setter return the object, so setter calls can be chained.
 */
package np.module.system.controller.admin.tag.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.module.base.enums.tag.TagAttrEnum;

/**
 * 标签管理的标签控件对象
 **/
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@Schema(description = "配置中心模块 - 标签管理 - 标签控件或标签列表对象")
public class TagOptionVO {

    @Schema(description = "标签Code")
    private String code;

    @Schema(description = "标签名称")
    private String name;

    @Schema(description = "标签类型")
    private String type;

    /**
     * Typed as an enum rather than a string, so it only accepts TagAttrEnum constants, unlike
     * type, classCode and status.
     */
    @Schema(description = "标签属性")
    private TagAttrEnum attr;

    @Schema(description = "标签Code列表")
    private List<String> codeList;

    @Schema(description = "标签类别")
    private String classCode;

    @Schema(description = "标签状态")
    private String status;
}
