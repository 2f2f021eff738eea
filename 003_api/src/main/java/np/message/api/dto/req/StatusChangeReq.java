/*
 * Request body pairing an enable value with message templates; Lombok generates chained setters,
 * equals and toString.
 */
package np.message.api.dto.req;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class StatusChangeReq {

    private String enable;

    List<MessageTemplateReq> templateList;

}
