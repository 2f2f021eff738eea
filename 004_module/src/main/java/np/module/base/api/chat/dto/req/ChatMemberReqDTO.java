/*
 * Request for one chat's members, filtered by a keyword that matches member or patient names.
 * Paging uses its own nullable pageNo and pageSize fields, since this class does not extend
 * PageParam.
 */
package np.module.base.api.chat.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 群成员查询
 */
@Data
@Accessors(chain = true)
@Schema(description = "群成员查询 - 请求")
public class ChatMemberReqDTO {

    @Schema(description = "群id")
    private String chatId;

    @Schema(description = "检索关键字（成员名称、患者姓名）")
    private String keywords;

    @Schema(description = "页码，为空时取 1")
    private Integer pageNo;

    @Schema(description = "每页条数，为空时取 50")
    private Integer pageSize;
}
