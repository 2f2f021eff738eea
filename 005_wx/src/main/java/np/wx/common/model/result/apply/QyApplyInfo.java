/*
 * Serializable data holder with Lombok-generated getters, setters, equals, hashCode and toString.
 */
package np.wx.common.model.result.apply;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Accessors(chain = true)
public class QyApplyInfo implements Serializable {
    private String sp_no;
    private String sp_name;
    private Integer sp_status;
    private String template_id;
    private Long apply_time;
    private QyApplyer applyer;
    /**
     * Stays null until set, since nothing here creates the list.
     */
    private List<QySpRecord> sp_record;
}
