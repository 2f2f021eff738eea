/*
 * Handles WeCom scan login: loginWecom wraps the incoming authorization code in a WecomUserReqVO
 * and currently returns null instead of a login response.
 */
package np.module.system.service.systemLogin;

import np.module.system.controller.admin.auth.vo.AuthLoginRespVO;
import np.module.system.controller.admin.auth.vo.user.WecomUserReqVO;

/**
 * @description: 企业微信扫码登录
 */
public class SystemLoginServiceImpl implements SystemLoginService {

    @Override
    public AuthLoginRespVO loginWecom(String authCode) {
        WecomUserReqVO wecomUserReqVO = new WecomUserReqVO();
        wecomUserReqVO.setCode(authCode);
        return null;
    }
}
