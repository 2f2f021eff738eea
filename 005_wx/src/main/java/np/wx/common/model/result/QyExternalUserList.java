package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 获取客户列表返回结果
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyExternalUserList extends CommonResult {

    /**
     * 外部联系人的userid列表
     */
    private List<String> external_userid;
}
