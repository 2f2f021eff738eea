/*
 * Builds the system root information from two configuration switches and every stored API entry.
 * It also passes OAuth code exchanges to the CaringInfoApi client. Neither method keeps state
 * between calls.
 */
package np.module.base.service.root;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import np.edc.receive.api.caringInfo.CaringInfoApi;
import np.edc.receive.api.caringInfo.dto.req.CaringOAuthTokenReqDTO;
import np.edc.receive.api.caringInfo.dto.resp.CaringOAuthTokenRespVO;
import np.module.base.controller.admin.root.vo.ApiInfoVO;
import np.module.base.controller.admin.root.vo.SystemRootInfoRespVO;
import np.module.base.dal.mysql.apiinfo.ApiInfoMapper;
import np.module.base.factory.BaseConfigFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RootServiceImpl implements RootService {

    private static final Logger log = LoggerFactory.getLogger(RootServiceImpl.class);

    @Resource
    private ApiInfoMapper apiInfoMapper;

    @Resource
    private CaringInfoApi caringInfoApi;

    @Override
    public SystemRootInfoRespVO getRootInfo() {
        SystemRootInfoRespVO vo = new SystemRootInfoRespVO();

        // Only these two switches are exposed, each read by key from BaseConfigFactory.
        Map<String, String> sysConfigs = new HashMap<>();
        sysConfigs.put("STRENGTH_PASSWORD_SWITCH", BaseConfigFactory.getStr("STRENGTH_PASSWORD_SWITCH"));
        sysConfigs.put("VERIFY_CODE_SWITCH", BaseConfigFactory.getStr("VERIFY_CODE_SWITCH"));
        vo.setSysConfigs(sysConfigs);

        // A null wrapper selects every API info row without a condition, copying four fields of
        // each into the view object.
        vo.setApiInfos(apiInfoMapper.selectList(null).stream().map(aido -> {
            ApiInfoVO vo2 = new ApiInfoVO();
            vo2.setAppId(aido.getAppId());
            vo2.setApiType(aido.getApiType());
            vo2.setApiBaseUrl(aido.getApiBaseUrl());
            vo2.setApiName(aido.getApiName());
            return vo2;
        }).collect(Collectors.toList()));

        return vo;
    }

    @Override
    public CaringOAuthTokenRespVO getOAuthToken(String code, String redirectUri) {
        CaringOAuthTokenReqDTO dto = new CaringOAuthTokenReqDTO();
        dto.setCode(code);
        dto.setRedirectUri(redirectUri);

        // Returns only the data part of the remote response; the outer wrapper is discarded.
        return caringInfoApi.getOAuthToken(dto).getData();
    }
}
