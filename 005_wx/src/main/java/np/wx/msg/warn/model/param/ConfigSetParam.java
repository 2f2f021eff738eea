/*
 * Bean-validated request data naming a warning recipient and its range entries.
 */
package np.wx.msg.warn.model.param;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ConfigSetParam implements Serializable {
    private Integer id;
    @NotNull(message = "预警推送人为空")
    private String userId;
    @Size(min = 1, message = "预警范围未设置")
    private List<SpyDetail> spies;
}
