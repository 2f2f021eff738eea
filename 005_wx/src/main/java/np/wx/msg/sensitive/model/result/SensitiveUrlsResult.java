package np.wx.msg.sensitive.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图片违规情况  读取 result
 *
 */
@Data
@Accessors(chain = true)
public class SensitiveUrlsResult implements Serializable {
    /**
     * dataId 从1 开始
     */
    private Integer index;
    /**
     * 图片违规说明  可能为空
     */
    private String keywords;
}
