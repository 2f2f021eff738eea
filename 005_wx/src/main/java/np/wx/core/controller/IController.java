/*
 * Contract for exposing the user of the current request, and that user's id.
 */
package np.wx.core.controller;

import np.wx.msg.user.entity.UserInfo;

public interface IController {

    UserInfo getLoginUser();

    String getLoginUserId();

}
