package np.wx.msg.callback.service;

import com.alibaba.fastjson.JSONObject;

public interface MsgCallbackService {
    /**
     * 审批单状态变更
     * @param jsonObject 事件数据
     */
    void applyChange(JSONObject jsonObject);

    /**
     * 创建授权
     * @param jsonObject 事件数据
     */
    void createAuth(JSONObject jsonObject);

    /**
     * 应用管理员变更
     * @param jsonObject 事件数据
     */
    void changeAppAdmin(JSONObject jsonObject);

    /**
     * 添加客户联系人
     *
     * @param corpId         corpid
     * @param externalUserId 外部联系人id
     * @param userId         配置了此联系人的成员ID
     */
    void addExternal(String corpId, String externalUserId, String userId);

    /**
     * 编辑客户联系人
     *
     * @param corpId         corpid
     * @param externalUserId 外部联系人id
     * @param userId         配置了此联系人的成员ID
     */
    void editExternal(String corpId, String externalUserId, String userId);

    /**
     * 删除客户联系人
     *
     * @param corpId         corpid
     * @param externalUserId 外部联系人id
     * @param userId         配置了此联系人的成员ID
     */
    void delExternal(String corpId, String externalUserId, String userId);

    /**
     * 添加或修改群
     * @param corpId corpid
     * @param chatId chatId
     */
    void editGroup(String corpId, String chatId);

    /**
     * 删除群
     * @param corpId corpid
     * @param chatId chatid
     */
    void delGroup(String corpId, String chatId);

}
