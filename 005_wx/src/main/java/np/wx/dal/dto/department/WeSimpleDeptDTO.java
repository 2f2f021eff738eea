/*
 * Chainable result wrapper that adds a list of brief department entries to the inherited result
 * fields, which equals, hashCode and toString also cover.
 */
package np.wx.dal.dto.department;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeSimpleDeptDTO extends WxResultDTO {

    /**
     * Each element is a detail record holding three Long values, not a bare id.
     */
    private List<WeSimpleDeptDetail> departmentId;

    /**
     * Static, so entries can be built without an outer instance.
     */
    @Data
    @Accessors(chain = true)
    public static class WeSimpleDeptDetail {
        private Long id;
        private Long parentId;
        private Long order;
    }

}
