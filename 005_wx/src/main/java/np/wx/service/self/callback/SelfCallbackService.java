/*
 * Handlers for authorization callbacks, creating and changing an authorization from JSON payloads.
 */
package np.wx.service.self.callback;

import com.alibaba.fastjson.JSONObject;

public interface SelfCallbackService {
    void createAuth(JSONObject jsonObject);

    void changeAuth(JSONObject jsonObject);
}
