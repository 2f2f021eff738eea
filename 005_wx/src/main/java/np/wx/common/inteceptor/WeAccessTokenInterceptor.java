/*
 * Forest interceptor for WeCom calls that return WxResultDTO. Before each request it applies the
 * proxy and sets an access_token query parameter for the request's corp id. On success it maps
 * errCode to a known error enum, records non-success codes and replaces errMsg. On failure it
 * throws a WeComException wrapped in ForestRuntimeException. On retry it swaps in a new token for
 * listed error codes, using the token service that beforeExecute sets.
 */
package np.wx.common.inteceptor;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.dtflys.forest.exceptions.ForestRuntimeException;
import com.dtflys.forest.http.ForestRequest;
import com.dtflys.forest.http.ForestResponse;
import com.dtflys.forest.interceptor.Interceptor;
import com.google.common.collect.Lists;

import np.wx.api.dto.WxResultDTO;
import np.wx.common.constant.WeConstans;
import np.wx.common.enums.WeErrorCodeEnum;
import np.wx.common.utils.StringUtils;
import np.wx.common.utils.spring.SpringUtils;
import np.wx.core.exception.WeComException;
import np.wx.service.qw.IQwAccessTokenService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * accessToken过滤器
 */
@Component
public class WeAccessTokenInterceptor extends WeForestInterceptor implements Interceptor<WxResultDTO> {

    private static final Logger log = LoggerFactory.getLogger(WeAccessTokenInterceptor.class);


    @Override
    public boolean beforeExecute(ForestRequest request) {
        setProxy(request);
        // The service is looked up from the Spring context only when not already set; onRetry uses
        // it with no check of its own.
        if (iQwAccessTokenService == null) {
            iQwAccessTokenService = SpringUtils.getBean(IQwAccessTokenService.class);
        }
        // replaceOrAddQuery overwrites any existing access_token instead of adding a second one.
        request.replaceOrAddQuery("access_token", iQwAccessTokenService.findCommonAccessToken(getCorpId(request)));
        return true;
    }

    @Override
    public void onError(ForestRuntimeException e, ForestRequest request, ForestResponse response) {
        log.error("onError url:{},------params:{},----------result:{}",
                request.getUrl(), JSONObject.toJSONString(request.getArguments()),
                response.getContent());
        // A non-empty body becomes error 1001 carrying that body; with no body the failure is
        // reported as a timeout with code -1.
        if (StringUtils.isNotEmpty(response.getContent())) {
            WeComException handlerException = new WeComException(1001, response.getContent());
            throw new ForestRuntimeException(handlerException);
        }
        WeComException handlerException = new WeComException(-1, "网络请求超时");
        throw new ForestRuntimeException(handlerException);
    }

    @Override
    public void onSuccess(WxResultDTO resultDto, ForestRequest request, ForestResponse response) {
        // A null errCode skips mapping, and a code unknown to parseEnum leaves errMsg unchanged.
        WeErrorCodeEnum wece = resultDto.getErrCode() != null ? WeErrorCodeEnum.parseEnum(resultDto.getErrCode()) : null;
        if (null != wece) {
            // The success code still has its message replaced, but it is not saved.
            if (!(resultDto.getErrCode().equals(WeConstans.WE_SUCCESS_CODE))) {
                saveWeErrorMsg(wece, request);
            }
            resultDto.setErrMsg(wece.getErrorMsg());
        }
        log.info("url:{},result:{}", request.getUrl(), response.getContent());
    }

    @Override
    public void onRetry(ForestRequest request, ForestResponse response) {
        log.info("url:{}, query:{},params:{}, 重试原因:{}, 当前重试次数:{}", request.getUrl(), request.getQueryString(), JSONObject.toJSONString(request.getArguments()), response.getContent(), request.getCurrentRetryCount());
        WxResultDTO dto = JSONUtil.toBean(response.getContent(), WxResultDTO.class);
        // For the ERROR_CODE_OWE_1 code the token is kept unchanged.
        if (!ObjectUtil.equal(WeErrorCodeEnum.ERROR_CODE_OWE_1.getErrorCode(), dto.getErrCode())) {
            if (Lists.newArrayList(errorCodeRetry).contains(dto.getErrCode())) {
                //获取最新token替换token参数
                String corpId = getCorpId(request);
                // The stored token is dropped before the lookup, so the retried request gets the
                // token found afterwards.
                iQwAccessTokenService.removeCommonAccessToken(getCorpId(request));
                request.replaceOrAddQuery("access_token", iQwAccessTokenService.findCommonAccessToken(corpId));
            }
        }
    }
}
