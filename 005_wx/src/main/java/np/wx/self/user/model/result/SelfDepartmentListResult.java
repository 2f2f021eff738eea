/*
 * Holds a department list response: the inherited CommonResult fields plus one Department entry
 * per department, with its id, parent id, order, names and a list of leader strings.
 */
package np.wx.self.user.model.result;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.result.CommonResult;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SelfDepartmentListResult extends CommonResult implements Serializable {

    private List<Department> department;

    /**
     * 部门信息
     */
    @Data
    @Accessors(chain = true)
    public static class Department {

        private Integer id;

        private Integer parentid;

        private Integer order;

        private String name;

        private String name_en;

        private List<String> department_leader;

    }

}
