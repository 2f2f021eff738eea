/*
 * Time of day for a warning, with hour and minute kept as strings rather than numbers.
 */
package np.wx.msg.warn.model.param;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class WarnTime implements Serializable {
    private Integer id;
    @NotNull(message = "小时不能为空")
    private String hour;
    @NotNull(message = "分钟为空")
    private String minute;
}
