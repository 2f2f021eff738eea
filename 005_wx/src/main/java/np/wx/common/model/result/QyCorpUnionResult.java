/*
 * Holds a paged list of corporations, each with corpid, corp_name and agentid, along with ending
 * and next_cursor and the fields inherited from CommonResult; Lombok generates its accessors, and
 * setters return this so they can be chained.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * callSuper makes equals, hashCode and toString also cover CommonResult's fields.
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyCorpUnionResult extends CommonResult {

    private int ending;

    private List<CorpList> corp_list;

    private String next_cursor;

    @Data
    @Accessors(chain = true)
    public static class CorpList {

        private String corpid;

        private String corp_name;

        private String agentid;


    }


}
