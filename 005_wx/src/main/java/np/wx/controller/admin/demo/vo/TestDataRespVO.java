/*
 * Holds one string id; with chain = true, setters return this for chaining.
 */
package np.wx.controller.admin.demo.vo;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 测试响应VO
 */
@Data
@Accessors(chain = true)
public class TestDataRespVO {

    private String id;

}
