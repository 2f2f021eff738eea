/*
 * Holds the list of QyItem vacation entries. Lombok generates accessors, setters that return this,
 * equality and a no-arg constructor.
 */
package np.wx.common.model.result.templateDetail.config.vacation;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@NoArgsConstructor
@EqualsAndHashCode
public class QyVacation implements Serializable {

    private List<QyItem> item;
}
