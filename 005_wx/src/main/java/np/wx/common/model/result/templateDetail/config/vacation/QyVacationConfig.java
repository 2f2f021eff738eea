/*
 * Extends QyConfig with a vacation_list holding a QyVacation. Equals, hashCode and toString
 * include the inherited QyConfig fields, and setters return this for chaining.
 */
package np.wx.common.model.result.templateDetail.config.vacation;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.config.QyConfig;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyVacationConfig extends QyConfig implements Serializable {

    public QyVacation vacation_list;
}
