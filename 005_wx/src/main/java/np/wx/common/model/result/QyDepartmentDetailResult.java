/*
 * Wraps one department record (ids, names, parent, order and leader list) in a CommonResult
 * subclass; Lombok supplies getters, chained setters, equals and toString.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyDepartmentDetailResult extends CommonResult {

    private Department department;

    @Data
    @Accessors(chain = true)
    public static class Department {

        private Integer id;

        private String name;

        private String name_en;

        private Integer parentid;

        /**
         * Boxed Integer, so an absent value stays null rather than becoming zero.
         */
        private Integer order;

        private List<String> department_leader;

    }


}
