/*
 * Contract for resolving the login user's response data from a request DTO.
 */
package np.wx.service.user;

import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.WxUserRespDTO;

public interface QxUserService {
    WxUserRespDTO getLoginUser(WxUserDTO dto);
}
