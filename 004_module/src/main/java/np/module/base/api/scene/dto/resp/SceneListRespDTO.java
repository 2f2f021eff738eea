/*
 * One row of the scene list, with the core scene data, staff, join count, status, QR code, icon
 * and creator.
 */
package np.module.base.api.scene.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 场景列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "场景列表 - 响应")
public class SceneListRespDTO {

    @Schema(description = "场景id")
    private String id;

    @Schema(description = "场景字典编码")
    private Integer sceneDictCode;

    @Schema(description = "帐套id")
    private String hospitalId;

    @Schema(description = "场景名称")
    private String name;

    @Schema(description = "团队id")
    private String teamId;

    /**
     * publishType is a String code, as in SceneDetailRespDTO.
     */
    @Schema(description = "发布类型")
    private String publishType;

    @Schema(description = "描述")
    private String description;

    /**
     * Staff appear twice: userIds is one comma-separated String of ids and userList holds names,
     * and no code here keeps the two in step.
     */
    @Schema(description = "员工id（逗号分隔）")
    private String userIds;

    @Schema(description = "员工姓名")
    private List<String> userList;

    @Schema(description = "添加好友是否需要验证")
    private String confirmFriends;

    @Schema(description = "加入人数")
    private Integer joinNum;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "联系我二维码")
    private String mpQrCode;

    @Schema(description = "图标地址")
    private String iconUrl;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
