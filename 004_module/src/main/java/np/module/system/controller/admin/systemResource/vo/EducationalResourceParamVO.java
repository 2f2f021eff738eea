/*
 * Paged-query filter that adds title, type and department to the paging fields of PageParam.
 */
package np.module.system.controller.admin.systemResource.vo;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@Builder
public class EducationalResourceParamVO extends PageParam {

    private String title;
    private String type;
    private String department;
}
