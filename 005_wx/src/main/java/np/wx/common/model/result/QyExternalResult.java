package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 外部联系人id列表返回结果
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyExternalResult extends CommonResult {

    /**
     * 外部联系人的userid列表
     */
    private List<String> external_userid;
}
