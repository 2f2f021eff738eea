/*
 * Holds the editable fields of an agent; Lombok generates the accessors, and each setter returns
 * the object so calls can chain.
 */
package np.wx.dal.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 应用编辑
 *
 */
@Data
@Accessors(chain = true)
public class WxAgentEditDTO {

    private Integer id;

    private String agentId;

    private String name;

    private String secret;

    private String description;

    private String redirectDomain;

    private String homeUrl;

    private String logoUrl;


}
