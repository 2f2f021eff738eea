/*
 * Department-list request carrying only the corpid and agentid inherited from WxBaseDTO.
 */
package np.wx.dal.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取企业部门列表 入参（企业由 corpid 指定）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WxDeptReqDTO extends WxBaseDTO {

    private static final long serialVersionUID = 1L;
}
