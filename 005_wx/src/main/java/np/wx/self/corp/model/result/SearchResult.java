/*
 * Response shape for corp search; chained setters let the controller build each result in one
 * expression.
 */
package np.wx.self.corp.model.result;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SearchResult {
    private String name;
    private String corpId;
    private Date createTime;
}
