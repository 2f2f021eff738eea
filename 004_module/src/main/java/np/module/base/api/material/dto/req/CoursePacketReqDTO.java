/*
 * Filters a paged course-packet query. It extends PageParam, so the paging fields come from the
 * parent, and callSuper = true puts those parent fields into equals and hashCode.
 */
package np.module.base.api.material.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 课程包查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "课程包查询 - 请求")
public class CoursePacketReqDTO extends PageParam {

    @Schema(description = "课程包id")
    private String id;

    @Schema(description = "课程包名称")
    private String name;

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "用户id（未登录时按该用户查询）")
    private String userId;

    @Schema(description = "团队id")
    private String teamId;

    /**
     * A Boolean wrapper, so it can be null as well as true or false.
     */
    @Schema(description = "是否查询不属于该团队的课程包")
    private Boolean excludeTeamFlag;

    @Schema(description = "课程包版本")
    private Integer version;

    @Schema(description = "发送记录id")
    private String sendRecordId;

    @Schema(description = "事件id")
    private String eventId;

    /**
     * Kept as a string, so no date parsing happens when the request is bound.
     */
    @Schema(description = "发送日期 yyyy-MM-dd")
    private String sendDate;

    @Schema(description = "微信用户id")
    private String wxUserId;
}
