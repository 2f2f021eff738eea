/*
 * Carries one outgoing message: sender, topics, content, timing, send mode and persistence choice.
 * Lombok generates its accessors, and the setters return this so calls can be chained. Swagger
 * reads the schema text for the API docs.
 */
package np.message.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;
import java.util.Map;

@Data
@Accessors(chain = true)
@Schema(description = "收到的需要发送的消息信息")
public class MessageRequest {

    @Schema(description = "消息ID")
    private String messageId;

    /**
     * 系统标识
     */
    @Schema(description = "系统标识编码")
    private String appCode;

    @Schema(description = "消息主题")
    private List<TopicRequest> topicList;

    /**
     * 标签【类别】
     */
    @Schema(description = "标签/类别")
    private String tag;
    /**
     * 消息内容
     */
    @Schema(description = "内容")
    private Object messageContent;
    /**
     * 发送人编码
     */
    @Schema(description = "发送人编码")
    private String senderCode;
    /**
     * 发送人姓名
     */
    @Schema(description = "发送人姓名")
    private String senderName;
    /**
     * 发送时间
     */
    @Schema(description = "发送时间(yyyy-MM-dd HH:mm)")
    private String sendTime;

    /**
     * 周期性任务
     */
    @Schema(description = "周期性任务，时间间隔数值；")
    private int timeCycle;

    /**
     * Times travel as plain strings that nothing here parses. If the delay is left unset, the
     * message is sent in real time. validTime expects seconds, while the other times stop at
     * minutes.
     */
    @Schema(description = "延迟发送时间(yyyy-MM-dd HH:mm)/不设置延迟时间默认为实时发送")
    private String sendDelayTime;
    @Schema(description = "过期时间(yyyy-MM-dd HH:mm:ss)")
    private String validTime;
    @Schema(description = "消息拓展属性")
    private Map<String, String> propertyMap;

    @Schema(description = "发送模式SYNC/ASYNC/ONEWAY,可自定义选择，如果不设定由消息服务器配置决定")
    private String sendModel;

    /**
     * As a primitive int this cannot be null, so an omitted value stays 0, meaning the message is
     * stored and can be queried.
     */
    @Schema(description = "持久性  0（存表，可查询到消息和发送记录）/1（不存表，发送消息后无迹可查）")
    private int persistentFlag = 0;

    @Schema(description = "结构化数据")
    private String structuredData;

}
