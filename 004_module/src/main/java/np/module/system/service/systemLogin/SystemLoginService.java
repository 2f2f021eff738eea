package np.module.system.service.systemLogin;

import np.module.system.controller.admin.auth.vo.AuthLoginRespVO;

public interface SystemLoginService {

    /**
     * 企业微信扫码登录
     * @param authCode 授权码
     * @return 登录信息
     */
    AuthLoginRespVO loginWecom(String authCode);
}
