/*
 * Holds a WeChat department-info response: the result fields inherited from WxResultDTO plus a
 * department payload. Lombok generates chained setters and equality that also compares the
 * parent's fields.
 */
package np.wx.dal.vo.department;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;
import np.wx.dal.dto.department.WeDeptDTO;

/**
 * 微信接口返回 部门信息 Vo
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class WxDeptInfoVo extends WxResultDTO {
    /**
     * Department payload of the response; it stays null until a value is set.
     */
    private WeDeptDTO department;
}
