/*
 * Turns three kinds of WeChat login code into user identity. userLoginByAuthCode resolves an
 * enterprise WeChat auth code through qxUserService, finds the hospital user by WeChat id, builds
 * a LoginUser in findLoginUser (dept ids, corp info) and returns a JWT plus user fields. getToken
 * exchanges an OAuth code for tokens with the corp account's app credentials and caches them in
 * Redis under the openid. getUid resolves a mini-program code through the enterprise API when env
 * is "wxwork", otherwise through the mini-program API, and fills uid, nickname and system user id
 * on the returned token. Every path reads the corp account with a null corp id.
 */
package np.wx.service.user;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.api.dto.weixin.WxTokenDTO;
import np.wx.api.hospital.HospitalUserApi;
import np.wx.api.patients.PatientsWxUserApi;
import np.wx.common.api.IWeChatUserApi;
import np.wx.common.api.IWxAuthApi;
import np.wx.common.constant.Constants;
import np.wx.common.enums.CommonErrorCodeEnum;
import np.wx.common.enums.WeErrorCodeEnum;
import np.wx.common.utils.StringUtils;
import np.wx.core.config.JwtConfig;
import np.wx.core.exception.WeComException;
import np.wx.core.redis.RedisService;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.dataobject.user.HospitalUserDept;
import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.WxUserRespDTO;
import np.wx.dal.dto.auth.WxTokenReqDTO;
import np.wx.dal.mapper.patient.PatientsWxUsersMapper;
import np.wx.dal.vo.LoginUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class UserLoginServiceImpl implements UserLoginService {
    private static final Logger log = LoggerFactory.getLogger(UserLoginServiceImpl.class);

    @Autowired
    private RedisService redisService;

    @Resource
    private IWxAuthApi iWxAuthApi;

    @Resource
    private IWeChatUserApi iWeChatUserApi;

    @Resource
    private PatientsWxUserApi patientsWxUserApi;

    @Resource
    private HospitalUserApi hospitalUserApi;

    @Autowired
    private QxUserService qxUserService;

    @Autowired
    private IHospitalUserDOService sysUserService;

    @Lazy
    @Resource
    private IHospitalRoleService iHospitalRoleService;

    @Lazy
    @Resource
    private IHospitalUserDeptService iHospitalUserDeptService;

    @Lazy
    @Resource
    private IHospitalCorpAccountService iWeCorpAccountService;

    @Resource
    private PatientsWxUsersMapper patientsWxUsersMapper;

    @Resource
    private JwtConfig jwtConfig;

    /**
     * Sent as the grant type on each code exchange in getToken and both branches of getUid.
     */
    private final String grantType = "authorization_code";

    @Override
    public Map<String, Object> userLoginByAuthCode(String authCode) {
        // 根据授权码获取企业微信登录用户
        WxUserDTO dto = new WxUserDTO();
        dto.setCode(authCode);
        WxUserRespDTO loginUser = this.qxUserService.getLoginUser(dto);
        // A null response maps to error 10001; a non-null, non-zero errCode is rethrown with its
        // WeErrorCodeEnum message; a null errCode counts as success.
        if (Objects.isNull(loginUser)) {
            throw new WeComException(CommonErrorCodeEnum.ERROR_CODE_10001.getErrorCode(), CommonErrorCodeEnum.ERROR_CODE_10001.getErrorMsg());
        } else if (loginUser.getErrCode() != null && loginUser.getErrCode() != 0) {
            throw new WeComException(loginUser.getErrCode(), WeErrorCodeEnum.parseEnum(loginUser.getErrCode()).getErrorMsg());
        } else {
            //通过微信id获取用户信息
            HospitalUserDO hudo = this.sysUserService.selectUserByWechatId(loginUser.getUserId());
            // findLoginUser throws for a missing or disabled user, so hudo is non-null from here
            // on.
            LoginUser user = this.findLoginUser(hudo);
            // The token subject is the WeChat userId from qxUserService, not the hospital user's
            // own userId field; corpId stays null when no corp account was found.
            String userKey = jwtConfig.createToken(loginUser.getUserId(), user.getCorpId()).getToken();
            Map map = new HashMap();
            map.put("user_key", userKey);
            // "id" carries the hospital user's primary key, while "user_id" carries its userId
            // field.
            map.put("id", hudo.getId());
            map.put("user_id", user.getUserId());
            map.put("user_name", user.getUserName());
            map.put("corp_id", user.getCorpId());
            map.put("corp_name", user.getCorpName());
            return map;
        }
    }


    /**
     * 获取用户票
     */
    @Override
    public WxTokenDTO getToken(String code) {
        HospitalCorpAccount corpAccountByCorpId = iWeCorpAccountService.getCorpAccountByCorpId(null);
        WxTokenDTO authToken = iWxAuthApi.getAuthToken(corpAccountByCorpId.getWxAppId(), corpAccountByCorpId.getWxSecret(), code, grantType);
        if (authToken != null && StringUtils.isNotEmpty(authToken.getAccessToken())) {
            // The whole DTO is cached as JSON for expiresIn seconds (e.g. 7200 gives a 7200-second
            // entry), and the refresh token separately as a plain string for 30 days; both are
            // skipped when the access token is empty.
            redisService.setCacheObject("wx_auth_access_token:" + authToken.getOpenId(), JSONObject.toJSONString(authToken), authToken.getExpiresIn().intValue(), TimeUnit.SECONDS);
            redisService.setCacheObject("wx_auth_refresh_access_token:" + authToken.getOpenId(), authToken.getRefreshToken(), 30, TimeUnit.DAYS);//刷新的有效期为30天
        }
        // Returned even when null or without an access token, so callers must check it themselves.
        return authToken;
    }

    /**
     * 获取用户票
     */
    @Override
    public WxTokenDTO getUid(String code, String env) {
        HospitalCorpAccount corpAccountByCorpId = iWeCorpAccountService.getCorpAccountByCorpId(null);
        WxTokenDTO miniprogramAuthToken;
        // The env match is case-sensitive; null or any other value falls to the mini-program
        // branch.
        if (StringUtils.isNotEmpty(env) && env.equals("wxwork")) {
            WxTokenReqDTO dto = new WxTokenReqDTO();
            dto.setJs_code(code);
            dto.setGrant_type(grantType);
            dto.setCorpid(corpAccountByCorpId.getCorpId());
            dto.setAgentid("1000016");
            miniprogramAuthToken = iWeChatUserApi.getMiniprogramAuthToken(dto);
            if (Objects.isNull(miniprogramAuthToken)) {
                throw new WeComException(CommonErrorCodeEnum.ERROR_CODE_10001.getErrorCode(), CommonErrorCodeEnum.ERROR_CODE_10001.getErrorMsg());
            }

            // The response data is cast to a list of maps; userId must arrive as an Integer, since
            // it is unboxed and widened to long.
            List users = (List) hospitalUserApi.getUserByUid(miniprogramAuthToken.getUserid()).getData();
            if (CollectionUtil.isEmpty(users)) {
                throw new WeComException(CommonErrorCodeEnum.ERROR_CODE_10003.getErrorCode(), CommonErrorCodeEnum.ERROR_CODE_10003.getErrorMsg());
            }
            // When several hospital users share the uid, only the first is used.
            Map first = (Map) users.get(0);
            miniprogramAuthToken.setUserUid((String) first.get("id"));
            miniprogramAuthToken.setSysUserId((long) (Integer) first.get("userId"));
            miniprogramAuthToken.setNickName((String) first.get("name"));
        } else {
            miniprogramAuthToken = iWxAuthApi.getMiniprogramAuthToken(corpAccountByCorpId.getMiniAppId(), corpAccountByCorpId.getMiniSecret(), code, grantType);
            // The patient lookup runs only when the response has no access token but does carry a
            // unionid; openids are synced before the patient data is read.
            if (StringUtils.isEmpty(miniprogramAuthToken.getAccessToken()) && miniprogramAuthToken.getUnionid() != null) {
                //根据unionid更新患者openid
                updateOpenIdByUnionId(miniprogramAuthToken);
                Map data = (Map) patientsWxUserApi.getPatientsWxUserByUid(miniprogramAuthToken.getUnionid()).getData();
                // The data map is keyed by unionid with a list value; any other shape leaves uid
                // and nickname unset, and name and id are copied independently.
                if (data.get(miniprogramAuthToken.getUnionid()) instanceof ArrayList) {
                    ArrayList arrayList = (ArrayList) data.get(miniprogramAuthToken.getUnionid());
                    Map first = (Map) arrayList.get(0);
                    if (first.get("name") != null) {
                        miniprogramAuthToken.setNickName((String) first.get("name"));
                    }
                    if (first.get("id") != null) {
                        miniprogramAuthToken.setUserUid((String) first.get("id"));
                    }
                }
            }
            // Fallback identity: nickname "anonymous" and the unionid as uid, which is null too if
            // the response had no unionid.
            if (StringUtils.isEmpty(miniprogramAuthToken.getUserUid())) {
                miniprogramAuthToken.setNickName("anonymous");
                miniprogramAuthToken.setUserUid(miniprogramAuthToken.getUnionid());
            }
            // Every login through this branch gets -1, whereas the wxwork branch takes the id from
            // the hospital user record.
            miniprogramAuthToken.setSysUserId(-1L);
        }
        return miniprogramAuthToken;
    }

    /**
     * Points every patient row sharing the token's unionid at the token's openid, issuing one
     * update per row whose openid differs and skipping rows that already match.
     */
    private void updateOpenIdByUnionId(WxTokenDTO authToken) {
        LambdaQueryWrapper<PatientsWxUsersDO> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(PatientsWxUsersDO::getUnionId, authToken.getUnionid());
        List list = patientsWxUsersMapper.selectList(wrapper);
        if (list == null || list.isEmpty()) return;
        for (Object obj : list) {
            PatientsWxUsersDO pwudo = (PatientsWxUsersDO) obj;
            if (!Objects.equals(pwudo.getOpenId(), authToken.getOpenId())) {
                pwudo.setOpenId(authToken.getOpenId());
                patientsWxUsersMapper.updateById(pwudo);
            }
        }
    }

    /**
     * Validates the hospital user and assembles the LoginUser that userLoginByAuthCode turns into
     * the token and response map.
     */
    private LoginUser findLoginUser(HospitalUserDO sysUser) {
        if (Objects.isNull(sysUser)) {
            throw new WeComException(CommonErrorCodeEnum.ERROR_CODE_10003.getErrorCode(), CommonErrorCodeEnum.ERROR_CODE_10003.getErrorMsg());
        } else if (Objects.equals("0", sysUser.getStatus())) {
            throw new WeComException(CommonErrorCodeEnum.ERROR_CODE_10006.getErrorCode(), CommonErrorCodeEnum.ERROR_CODE_10006.getErrorMsg());
        } else {
            LambdaQueryWrapper<HospitalUserDept> lambdaQueryWrapper = new LambdaQueryWrapper();
            // Only department links whose delFlag equals Constants.NORMAL_CODE count.
            lambdaQueryWrapper.eq(HospitalUserDept::getUserId, sysUser.getId()).eq(HospitalUserDept::getDelFlag, Constants.NORMAL_CODE);
            List<HospitalUserDept> list = this.iHospitalUserDeptService.list(lambdaQueryWrapper);
            if (CollectionUtil.isNotEmpty(list)) {
                // Dept ids are comma-joined, e.g. links to depts 3 and 7 give "3,7"; with no
                // links, deptIds is left as it was.
                sysUser.setDeptIds(StringUtils.join((Iterable) list.stream().map(HospitalUserDept::getDeptId).collect(Collectors.toList()), ","));
            }

            LoginUser user = new LoginUser();
            user.setSysUser(sysUser);
            user.setUserId(sysUser.getUserId());
            user.setUserName(sysUser.getName());
            user.setUserType(sysUser.getUserType());
            // Roles start as an empty set; iHospitalRoleService is never consulted here.
            user.setRoles(new HashSet());
            HospitalCorpAccount corpAccountByCorpId = iWeCorpAccountService.getCorpAccountByCorpId(null);
            // Without a corp account, corpId and corpName stay unset, and the token in
            // userLoginByAuthCode is then built with a null corpId.
            if (Objects.nonNull(corpAccountByCorpId)) {
                user.setCorpId(corpAccountByCorpId.getCorpId());
                user.setCorpName(corpAccountByCorpId.getCompanyName());
            }

            return user;
        }
    }
}
