/*
 * Push audience holding tag and alias lists, with chained setters.
 */
package np.message.api.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JgAudiBean implements Serializable {


    private List<String> tag;
    /**
     * 此推送的目标用户列表，即别名的集合。多个值取并集。
     */
    private List<String> alias;
}
