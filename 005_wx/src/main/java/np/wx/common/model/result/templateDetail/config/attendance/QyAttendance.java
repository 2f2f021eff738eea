/*
 * Holds one attendance setting, an Integer type plus a date range; Lombok names their accessors
 * getType and getDate_range.
 */
package np.wx.common.model.result.templateDetail.config.attendance;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class QyAttendance implements Serializable {
    private Integer type;

    private QyDateRange date_range;
}
