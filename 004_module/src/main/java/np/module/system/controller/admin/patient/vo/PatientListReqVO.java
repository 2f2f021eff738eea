/*
 * Request for the customer management patient list: hospital, group, team, name keyword, custom
 * tag groups and filing status narrow the list, and pageNo with pageSize select one page.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.module.base.api.tag.dto.TagListOptionDTO;

@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@Schema(description = "客户中心模块 - 客户管理 - 请求")
public class PatientListReqVO {
    @Schema(description = "全院，医院ID")
    private String hospId;
    @Schema(description = "客户分组ID")
    private String groupId;
    @Schema(description = "团队ID")
    private String teamId;
    @Schema(description = "患者姓名，按姓名搜索")
    private String keyword;
    @Schema(description = "自定义分组查询对象")
    private List<TagListOptionDTO> customGroup;
    /**
     * Kept as a String, so the values are compared as the text "-1", "1" and "0".
     */
    @Schema(description = "建档状态，-1=全部 1=已建档 0 未建档")
    private String status;

    @Schema(description = "自定义列表列")
    private List<String> customListColumns;
    /**
     * With no other value set, a request returns 10 rows per page, starting from page 1.
     */
    @Schema(description = "页面容量")
    private Integer pageSize = 10;
    @Schema(description = "当前页")
    private Integer pageNo = 1;
}
