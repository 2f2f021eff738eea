/*
 * Chainable Lombok data holder for one department: two names, its own and parent numeric ids, an
 * order value and leader strings.
 */
package np.wx.dal.dto.department;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class WeDeptDTO {

    private String name;

    private String nameEn;

    private Long parentId;

    private Long order;

    private Long id;

    private List<String> departmentLeader;

}
