/*
 * Pairs one control's typed property block with its config, which stays a raw fastjson JSONObject.
 */
package np.wx.common.model.result.templateDetail;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class QyControl implements Serializable {
    private QyProperty property;
    public JSONObject config;
}
