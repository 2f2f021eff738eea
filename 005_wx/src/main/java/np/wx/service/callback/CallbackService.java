/*
 * Declares the work run for contact, user and group-chat changes: authorising a company,
 * initialising the address book and a user's external contacts, and adding, editing or removing
 * users, external contacts and chats. Every method for a single change takes the event's change
 * type.
 */
package np.wx.service.callback;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface CallbackService {
    /**
     * 创建企业微信授权用户
     * @param jsonObject
     */
    void createAuth(JSONObject jsonObject);

    /**
     * 初始化通讯录
     */
    void initialization();

    /**
     * 初始化外部联系人
     */
    void initExternalContact(String userId);

    /**
     * 编辑外部联系人事件
     * @param externalUserId
     * @param userId
     * @param state
     * @param makeUpCode
     */
    void editExternal(String externalUserId, String userId, String state,String changeType,String makeUpCode);

    /**
     * 删除外部联系人事件
     * @param externalUserId
     * @param userId
     * @param state
     */
    void delExternal(String externalUserId, String userId, String state,String changeType);



    /**
     * Internal user removal and addition, each keyed by user id.
     */
    void delUser(String userId, String changeType);

    void addUser(String userId, String changeType);



    /**
     * Group-chat create or edit, and dismissal, each with the event's change type.
     */
    void addOrEditChat(String chatId, String changeType);


    void dismissChat(String makeUpCode, String changeType);


    void updateChatMember(String chatId, String chatName, List<String> addUserList, String addUserType, String jionUserId, String changeType, String makeUpCode);

}
