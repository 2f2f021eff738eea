/*
 * Serializable Lombok bean holding a user id and a numeric party id, with chained setters.
 */
package np.wx.common.model.result.apply;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class QyApplyer implements Serializable {
    private String userid;
    private Integer partyid;
}
