/*
 * Carries message filter, paging and content fields as plain strings and ints; Lombok supplies
 * accessors, equality and chained setters.
 */
package np.message.api.dto.req;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class SendMessageReq
{
    private String sender;
    private String messageLevel;
    private String isTiming;
    private String isDraft;
    private String enable;
    private String filterStartTime;
    private String filterEndTime;
    private String filterValue;
    /**
     * Paging ints default to 0 when unset, not null.
     */
    private int pageNum;
    private int pageSize;
    private String firstCatg;
    private String secondCatg;
    private String alertContent;
}
