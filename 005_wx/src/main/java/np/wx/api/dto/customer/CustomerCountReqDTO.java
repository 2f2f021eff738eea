/*
 * Request for member customer-contact statistics over a time window, selecting the members by
 * their WeCom userid.
 */
package np.wx.api.dto.customer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 联系客户统计数据 入参
 */
@Data
@Accessors(chain = true)
@Schema(description = "联系客户统计请求")
public class CustomerCountReqDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "成员企业微信 userid 列表")
    private List<String> userWeChatIdList;

    /**
     * Both bounds are plain strings in yyyy-MM-dd HH:mm:ss form, and nothing here parses or checks
     * them.
     */
    @Schema(description = "统计开始时间，yyyy-MM-dd HH:mm:ss")
    private String startTime;

    @Schema(description = "统计结束时间，yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
