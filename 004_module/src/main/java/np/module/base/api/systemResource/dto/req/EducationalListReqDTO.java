/*
 * Paged query of the education resource library by title, article type and department, adding
 * these filters to the paging fields of PageParam.
 */
package np.module.base.api.systemResource.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 宣教资源库分页查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "宣教资源库分页查询 - 请求")
public class EducationalListReqDTO extends PageParam {

    @Schema(description = "标题")
    private String title;

    @Schema(description = "文章类型")
    private String type;

    /**
     * departClass filters by a department category code, and department filters by a specific
     * department code.
     */
    @Schema(description = "科室大类编码")
    private String departClass;

    @Schema(description = "具体科室编码")
    private String department;
}
