/*
 * Builds JS-SDK signature configs for a page URL from either a corp or a suite jsapi ticket. Each
 * ticket is cached in Redis per corp id and is fetched from the ticket API only on a cache miss.
 * Both paths then pass the ticket to getJsapiConfig, which makes a nonce, a timestamp and a SHA-1
 * signature.
 */
package np.wx.service.qw;

import jakarta.annotation.Resource;

import java.util.concurrent.TimeUnit;

import np.wx.api.dto.JsapiConfigResultDTO;
import np.wx.common.api.IWeChatJsapiTicketApi;
import np.wx.common.utils.uuid.IdUtils;
import np.wx.core.redis.RedisService;
import np.wx.core.utils.SHA1;
import np.wx.dal.dto.WxBaseDTO;
import np.wx.dal.dto.WxJsapiTicketDTO;

import org.springframework.stereotype.Service;

@Service
public class QwJsapiTicketServiceImpl implements IQwJsapiTicketService {

    @Resource
    private RedisService redisService;

    @Resource
    private IWeChatJsapiTicketApi ticketApi;

    @Override
    public JsapiConfigResultDTO getCorpTicket(WxBaseDTO reqDTO, String url) throws Exception {
        String cacheKey = "corp_jsapi_ticket__" + reqDTO.getCorpid();
        String jsapiTicket = "";
        if (redisService.hasKey(cacheKey)) {
            jsapiTicket = redisService.getCacheObject(cacheKey);
        } else {
            WxJsapiTicketDTO corpTicket = ticketApi.getCorpTicket(reqDTO);
            // A non-zero error code throws with the upstream message, so nothing is cached and no
            // config is built.
            if (corpTicket.getErrCode() != 0) {
                throw new RuntimeException(corpTicket.getErrMsg());
            }
            // The TTL is expiresIn minus 10 seconds, so the cache entry lapses before the ticket
            // does. For example, an expiresIn of 7200 gives a TTL of 7190 seconds.
            redisService.setCacheObject(cacheKey, corpTicket.getTicket(), corpTicket.getExpiresIn() - 10, TimeUnit.SECONDS);
            jsapiTicket = corpTicket.getTicket();
        }
        return getJsapiConfig(jsapiTicket, url, reqDTO.getCorpid());
    }

    @Override
    public JsapiConfigResultDTO getSuiteTicket(WxBaseDTO reqDTO, String url) throws Exception {
        String jsapiTicket = "";
        // Suite tickets use their own key prefix, still scoped by corp id, so they never collide
        // with the same corp's corp ticket.
        String cacheKey = "suite_jsapi_ticket__" + reqDTO.getCorpid();
        if (redisService.hasKey(cacheKey)) {
            jsapiTicket = redisService.getCacheObject(cacheKey);
        } else {
            WxJsapiTicketDTO suiteTicket = ticketApi.getSuiteTicket(reqDTO);
            if (suiteTicket.getErrCode() != 0) {
                throw new RuntimeException(suiteTicket.getErrMsg());
            }
            redisService.setCacheObject(cacheKey, suiteTicket.getTicket(), suiteTicket.getExpiresIn() - 10, TimeUnit.SECONDS);
            jsapiTicket = suiteTicket.getTicket();
        }
        return getJsapiConfig(jsapiTicket, url, reqDTO.getCorpid());
    }

    /**
     * 获取jsapi配置
     * @param jsapiTicket
     * @param url
     * @param corpId
     * @return
     * @throws Exception
     */
    private JsapiConfigResultDTO getJsapiConfig(String jsapiTicket, String url, String corpId) throws Exception {
        JsapiConfigResultDTO dto = new JsapiConfigResultDTO();
        // The nonce is the first 10 characters of a fresh simple UUID, so it differs on every call
        // even when the ticket comes from cache.
        String nonceStr = IdUtils.simpleUUID().substring(0, 10);
        dto.setNonceStr(nonceStr);
        // The timestamp is in whole seconds since the epoch. The same value is both returned and
        // signed.
        Long timestamp = System.currentTimeMillis() / 1000;
        dto.setTimestamp(String.valueOf(timestamp));
        // The signature uses the same nonce and timestamp stored in the dto, so the returned
        // fields match what was signed.
        dto.setSignature(SHA1.sign(url, nonceStr, timestamp, jsapiTicket));
        // hospId carries the corp id the ticket was cached under.
        dto.setHospId(corpId);
        return dto;
    }
}
