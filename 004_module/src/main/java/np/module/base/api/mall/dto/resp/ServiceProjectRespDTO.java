/*
 * Carries one service project in both directions: as a response it pairs stored codes with display
 * names, and as a create-or-update body the same fields are read back. Lombok's @Data supplies
 * accessors, equals, hashCode and toString, and the chained setters return the object, so a
 * project can be filled in one expression.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务项目，也用作新增/修改的请求体
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务项目 - 响应")
public class ServiceProjectRespDTO {

    /**
     * A missing id is what turns the body into a create; a present id targets an existing project.
     */
    @Schema(description = "项目id，为空时新增")
    private String id;

    @Schema(description = "项目名称")
    private String name;

    @Schema(description = "项目类型，见 ServiceProjectTypeEnum")
    private String type;

    @Schema(description = "项目类型名称")
    private String typeName;

    @Schema(description = "项目类型大类")
    private String typeCategory;

    @Schema(description = "图标资源id")
    private String iconId;

    @Schema(description = "图标地址")
    private String iconUrl;

    /**
     * teamId is a String, so the all-teams value is the text "-1", not a number.
     */
    @Schema(description = "所属团队，-1 表示全院")
    private String teamId;

    @Schema(description = "所属团队名称")
    private String teamName;

    @Schema(description = "项目描述")
    private String description;

    @Schema(description = "项目须知")
    private String notes;

    @Schema(description = "跳转链接")
    private String jumpLink;

    /**
     * status holds the code as text, "0" or "1", and statusName carries its label beside it.
     */
    @Schema(description = "状态 0=停用 1=启用")
    private String status;

    @Schema(description = "状态名称")
    private String statusName;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
