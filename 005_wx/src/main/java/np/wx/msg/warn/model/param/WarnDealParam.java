/*
 * Bean-validated request data for handling a warning: its id, a note and optional files.
 */
package np.wx.msg.warn.model.param;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.msg.warn.model.DealFile;

import org.hibernate.validator.constraints.Length;

@Data
@Accessors(chain = true)
public class WarnDealParam {
    @NotNull(message = "id为空")
    private Integer id;
    /**
     * Must be non-null and at most 2000 characters long.
     */
    @NotNull(message = "处理信息为空")
    @Length(max = 2000, message = "处理信息过长")
    private String content;
    private List<DealFile> files;
}
