/*
 * Error code and message fields shared by the result classes that extend it; Lombok setters return
 * this, so calls chain.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微信接口返回公共对象
 */
@Data
@Accessors(chain = true)
public class CommonResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 错误码，0为正常
     */
    private int errcode;

    /**
     * 错误信息
     */
    private String errmsg;
}
