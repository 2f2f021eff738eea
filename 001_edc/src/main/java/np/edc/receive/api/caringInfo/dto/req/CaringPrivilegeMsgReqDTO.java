/*
 * Request to push a titled message to patients identified by ID card number. It can include an
 * optional link and extra data, and is authorised by the caller's forwarded login token.
 */
package np.edc.receive.api.caringInfo.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Caring - 按身份证推送患者消息请求
 */
@Data
@Accessors(chain = true)
@Schema(description = "Caring - 按身份证推送患者消息请求")
public class CaringPrivilegeMsgReqDTO {

    @Schema(description = "Caring 登录令牌（原样作为 Authorization 请求头转发）")
    private String authorization;

    @Schema(description = "Agent ID")
    private String agentId;

    /**
     * The size limit stated in the schema is not checked anywhere in this class.
     */
    @Schema(description = "身份证号列表（不超过 50 个）")
    private List<String> idCards;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "内容")
    private String content;

    @Schema(description = "跳转链接（非必传）")
    private String url;

    @Schema(description = "扩展字段（非必传）")
    private String extra;
}
