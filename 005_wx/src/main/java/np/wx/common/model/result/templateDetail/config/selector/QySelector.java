/*
 * Holds a type string, an Integer exp_type and a list of QyOption; the boxed Integer allows null.
 */
package np.wx.common.model.result.templateDetail.config.selector;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class QySelector implements Serializable{
    private String type;
    private Integer exp_type;
    private List<QyOption> options;
}
