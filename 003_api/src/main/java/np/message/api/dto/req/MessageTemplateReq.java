/*
 * Mutable holder of template fields plus filterValue, pageNum and pageSize for paged lookups.
 * Lombok's setters return this for chaining.
 */
package np.message.api.dto.req;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MessageTemplateReq {
    private Long id;

    private String title;

    private String messageBody;

    private String type;

    private String code;

    private String enable;

    private String createTime;

    private String updateTime;

    private String filterValue;

    private int pageNum;

    private int pageSize;

}
