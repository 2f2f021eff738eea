/*
 * Describes one course packet in a list, with its team, course and send counts, link, status,
 * version, and creation and update times; the setters chain.
 */
package np.module.base.api.material.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 课程包列表 - 响应
 */
@Data
@Accessors(chain = true)
@Schema(description = "课程包列表 - 响应")
public class CoursePacketListRespDTO {

    @Schema(description = "课程包id")
    private String id;

    @Schema(description = "课程包名称")
    private String packetName;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "团队名称")
    private String teamName;

    @Schema(description = "课程数")
    private Integer courseNum;

    @Schema(description = "发送次数")
    private Integer sendNum;

    @Schema(description = "课程包链接")
    private String packetUrl;

    @Schema(description = "状态")
    private String status;

    /**
     * Matches the version filter in CoursePacketReqDTO and the version carried on each
     * CoursePacketArticleRespDTO.
     */
    @Schema(description = "版本")
    private Integer version;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
