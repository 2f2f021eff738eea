/*
 * One customer group in a listing, with its name, description, member count, team, hospital,
 * status, creator and creation time. It also carries the ids of members who may see the group, and
 * the tag conditions that define it. Those conditions are TagListOptionDTO items, the same type
 * PatientReqDTO takes as customGroup.
 */
package np.module.base.api.patient.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.tag.dto.TagListOptionDTO;

/**
 * 客户分组列表项
 */
@Data
@Accessors(chain = true)
@Schema(description = "客户分组列表 - 响应")
public class GroupListRespDTO {

    @Schema(description = "分组id")
    private String id;

    @Schema(description = "分组名称")
    private String name;

    @Schema(description = "分组描述")
    private String description;

    /**
     * A boxed Integer, so an unset count is null rather than 0.
     */
    @Schema(description = "分组人数")
    private Integer personNum;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "医院id")
    private String hospId;

    @Schema(description = "分组状态")
    private String status;

    @Schema(description = "创建人（名称）")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "可见成员id列表")
    private List<String> userList;

    @Schema(description = "分组条件")
    private List<TagListOptionDTO> includeTagList;
}
