package np.wx.dal.dto;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 应用添加
 *
 */
@Data
@Accessors(chain = true)
public class WxAgentAddDTO {

    /**
     * 应用ID
     */
    @NotNull(message = "应用ID不能为空")
    private Integer agentId;

    /**
     * 应用的secret
     */
    private String secret;


}
