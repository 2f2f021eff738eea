/*
 * Carries target user ids plus a batch limit and page cursor; setters return this so calls chain.
 */
package np.wx.msg.external.model.param;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Null or empty userIds both fail validation with the same message.
 */
@Data
@Accessors(chain = true)
public class ExternalUserParam implements Serializable {

    /**
     * 分批次请求的边界值
     */
    private Integer limit;

    /**
     * 分页cursor
     */
    private String cursor;

    /**
     * 人员id
     */
    @NotNull(message = "未选择消息接收人")
    @Size(min = 1, message = "未选择消息接收人")
    private List<String> userIds;
}
