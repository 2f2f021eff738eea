/*
 * Carries the data for saving a customer group: its ID, hospital, owning team, name, description,
 * doctors and tag conditions. Lombok generates accessors, chainable setters, and equals, hashCode
 * and toString that also cover the BaseVO fields.
 */
package np.module.system.controller.admin.patient.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.common.pojo.BaseVO;
import np.module.base.api.tag.dto.TagListOptionDTO;

/**
 * 客户分组 保存 Request VO
 */
@Schema(description = "客户中心模块 - 客户分组 - 保存")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class PatientGroupVO extends BaseVO {
    @Schema(description = "客户分组ID")
    private String id;
    @Schema(description = "医院ID")
    private String hospId;

    /**
     * teamId and teamName are stored separately, and nothing in this class keeps them in
     * agreement.
     */
    @Schema(description = "所属团队ID")
    private String teamId;
    @Schema(description = "所属团队名称")
    private String teamName;


    //******************属性******************
    @Schema(description = "客户分组名称")
    private String name;
    @Schema(description = "客户分组描述")
    private String description;
    @Schema(description = "所属医生")
    private List<String> userList;
    /**
     * Each TagListOptionDTO element is one condition row.
     */
    @Schema(description = "客户分组标签组合对象，每行条件需同时满足")
    private List<TagListOptionDTO> includeTagList;
}
