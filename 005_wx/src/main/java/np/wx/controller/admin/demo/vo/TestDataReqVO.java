package np.wx.controller.admin.demo.vo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 测试请求VO
 */
@Data
@Accessors(chain = true)
public class TestDataReqVO {

    /**
     * 病区Code
     */
    private String wardCode;

}
