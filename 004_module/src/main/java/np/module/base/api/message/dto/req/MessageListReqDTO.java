/*
 * Filters a paged message list and accepts the page number either as pageNum or as the inherited
 * pageNo.
 */
package np.module.base.api.message.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 消息列表查询 - 请求
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@Schema(description = "消息列表查询 - 请求")
public class MessageListReqDTO extends PageParam {

    @Schema(description = "帐套id")
    private String hospId;

    @Schema(description = "团队id")
    private String teamId;

    @Schema(description = "消息类型（SINGLE / GROUP）")
    private String msgType;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "素材类型")
    private String type;

    @Schema(description = "微信用户id")
    private String wxUserId;

    @Schema(description = "有效标识")
    private Integer validFlag;

    @Schema(description = "页码（未传时取 pageNo）")
    private Integer pageNum;

    /**
     * Falls back to PageParam's pageNo when pageNum is null: with pageNum null and pageNo 3 it
     * returns 3, and with pageNum 2 it returns 2 whatever pageNo holds. Because this getter is
     * written out, Lombok does not generate it, and the generated equals, hashCode and toString
     * call getters by default, so they see the fallback value.
     */
    public Integer getPageNum() {
        return pageNum != null ? pageNum : getPageNo();
    }
}
