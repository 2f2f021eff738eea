/*
 * Carries the text submitted for a sensitive-content check, validated by Bean Validation.
 */
package np.wx.msg.sensitive.model.param;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode
public class SensitiveCheckParam implements Serializable {
    /**
     * Rejects only null; an empty or blank string still passes.
     */
    @NotNull(message = "文本内容为空")
    private String content;

}
