/*
 * Describes a topic request carrying the topic name, consumer groups and recipient identity.
 * Swagger Schema annotations describe each field in the generated OpenAPI docs, and Lombok
 * provides accessors, equality, toString and setters that return the object for chaining.
 */
package np.message.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class TopicRequest {

    /**
     * @apiNote 主题名称
     */
    @Schema(description = "主题名称")
    private String topicName;

    /**
     * @apiNote 如果明确订阅该主题的消费组,请赋值
     */
    @Schema(description = "如果明确订阅该主题的消费组,请赋值")
    private List<String> consumerGroups;

    /**
     * @apiNote 接收人在业务系统中的唯一身份标识
     */
    @Schema(description = "接收人在业务系统中的唯一身份标识")
    private String recipientUniqueId;

    /**
     * @apiNote 接收人名称
     */
    @Schema(description = "接收人名称")
    private String recipientName;
}
