/*
 * DTO used both as the save request body and as each row of the paged result.
 */
package np.wx.msg.template.model;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class TemplateDo implements Serializable {

    private Integer id;
    @NotNull(message = "\u6a21\u677fid\u4e3a\u7a7a")
    private String templateId;
    @NotNull(message = "\u6a21\u677f\u540d\u79f0\u4e3a\u7a7a")
    private String templateName;
    /**
     * Set from the login user on save; the page result leaves it null.
     */
    private String corpId;
}
