/*
 * Resolves the login user by passing the request DTO straight to the injected WeChat user API and
 * returning that API's result unchanged.
 */
package np.wx.service.user;

import np.wx.common.api.IWeChatUserApi;
import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.WxUserRespDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QxUserServiceImpl implements QxUserService {
    private static final Logger log = LoggerFactory.getLogger(QxUserServiceImpl.class);
    @Autowired
    private IWeChatUserApi iweChatUserApi;

    @Override
    public WxUserRespDTO getLoginUser(WxUserDTO dto) {
        // No validation happens here, so a null DTO is passed on as is and any exception from the
        // API reaches the caller.
        return iweChatUserApi.getWeChatLoginUserInfo(dto);
    }
}
