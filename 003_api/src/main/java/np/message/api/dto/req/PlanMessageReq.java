package np.message.api.dto.req;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.message.api.dto.MessageFileBean;
import np.message.api.dto.MessageTimeBean;

/**
 * 定时消息对象
 *
 */
@Accessors(chain = true)
@Data
public class PlanMessageReq {

    @Schema(description = "主键", requiredMode = Schema.RequiredMode.REQUIRED, example = "10015")
    private String messageId;

    private String isDraft;//是否草稿: 0否 1是

    private String isTiming;//是否定时: 0否 1是

    private String sendTime;//指定时间 yyMMddHHmm

    private int timeCycle;//时间周期

    private String isRead;//是否已读: 0未读 1已读

    private String enable;//是否有效: 0否 1是

    private List<MessageFileBean> messageFileList;//文件信息

    private MessageTimeBean messageTime;

    private String sendType;//发送类型 0:集团 1:组织机构 2人员

    private List<MessageTimeBean> messageTimeList;//时间设置

    private List<String> msgType;//1:自动消息 2:取消消息

}
