/*
 * Extends QyConfig with a single attendance block, nesting the data as config, then attendance,
 * then type and date range.
 */
package np.wx.common.model.result.templateDetail.config.attendance;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.config.QyConfig;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyAttendanceConfig extends QyConfig implements Serializable {

    private QyAttendance attendance;

}
