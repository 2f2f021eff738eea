package np.message.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JgMessageBean implements Serializable {
    /**
     * 消息内容。
     */
    @JsonProperty("msg_content")
    private String msg_content;

    /**
     * 消息标题。在安卓系统上，标题将被用于在通知中心中显示，即显示消息时的标题。
     */
    private String title;
    /**
     * 消息内容类型，用以区分某些特殊消息类型。比如启动某个 App 或者打开某个网页等。
     * 其中 0 表示不指定具体的内容类型，即打开 App; 1 表示使用额外的 intent 打开应用内的特定目标。4 表示打开网页。
     */
    @JsonProperty("content_type")
    private String content_type;
    /**
     * 非必填。此字段是 Key-Value 形式，开发者可根据自身需求自定义 Key-Value，用于设定消息的附加属性。默认 null。
     * JSON格式：{"key1":"value1","key2":"value2",……}。
     */
    @JsonProperty("extras")
    private Map<String, Object> extras;
}
