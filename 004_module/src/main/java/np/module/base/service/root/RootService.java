/*
 * Service contract for system startup information and for exchanging an OAuth code for a token.
 */
package np.module.base.service.root;

import np.edc.receive.api.caringInfo.dto.resp.CaringOAuthTokenRespVO;
import np.module.base.controller.admin.root.vo.SystemRootInfoRespVO;

public interface RootService {

    SystemRootInfoRespVO getRootInfo();

    CaringOAuthTokenRespVO getOAuthToken(String code, String redirectUri);

}
