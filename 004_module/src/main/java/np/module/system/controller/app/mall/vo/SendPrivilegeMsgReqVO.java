/*
 * Request body carrying a message to send to a set of ID-card holders, with an agent ID, title,
 * content and optional link and extra data.
 */
package np.module.system.controller.app.mall.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, setters, equals and hashCode; chain accessors make each setter return
 * this, so values can be set in one expression.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class SendPrivilegeMsgReqVO implements Serializable {

    @Schema(description = "Agent ID")
    private String agentId;

    @Schema(description = "身份证数组（不超过 50 个）")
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
