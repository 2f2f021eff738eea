/*
 * Paged lookup result: a cursor, an id and the people found.
 */
package np.wx.msg.external.model.result;

import java.io.Serializable;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ExternalListResult implements Serializable {

    private String cursor;

    /**
     * As a Set, users keeps no two details equal in both name and userId.
     */
    private Set<ExternalDetail> users;

    private Integer id;

    @Data
    @Accessors(chain = true)
    public static class ExternalDetail {

        private String name;

        private String userId;
    }
}
