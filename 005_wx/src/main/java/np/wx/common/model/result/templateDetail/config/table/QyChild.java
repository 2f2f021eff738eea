/*
 * Pairs a typed QyProperty with an untyped fastjson JSONObject config, so config keys are read by
 * name at runtime.
 */
package np.wx.common.model.result.templateDetail.config.table;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.QyProperty;

@Data
@Accessors(chain = true)
public class QyChild implements Serializable {
    private QyProperty property;
    private JSONObject config;
}
