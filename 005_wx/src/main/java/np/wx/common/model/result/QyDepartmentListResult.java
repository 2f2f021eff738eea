/*
 * Carries a list of departments, each holding only id, parentid and order, in a CommonResult
 * subclass that also implements Serializable.
 */
package np.wx.common.model.result;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyDepartmentListResult extends CommonResult implements Serializable {

    /**
     * Lombok names the accessors after the field as written, so they are getDepartment_id and
     * setDepartment_id.
     */
    private List<Department> department_id;

    @Data
    @Accessors(chain = true)
    public static class Department {

        private Integer id;

        private Integer parentid;

        private Integer order;

    }


}
