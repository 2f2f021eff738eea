/*
 * Decides for the Forest HTTP client whether a call is repeated. It reads the response body as
 * JSON and checks its errcode against the retry list in WeForestInterceptor.errorCodeRetry. A body
 * that is missing, is not a JSON object or cannot be parsed means no retry.
 */
package np.wx.core.retry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtflys.forest.callback.RetryWhen;
import com.dtflys.forest.http.ForestRequest;
import com.dtflys.forest.http.ForestResponse;

import java.util.Arrays;

import np.wx.common.inteceptor.WeForestInterceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 企业微信接口的重试条件：返回系统繁忙（-1）或访问令牌无效 / 过期时重试
 * （令牌类错误在重试前由拦截器的 onRetry 刷新令牌）
 */
public class WeChatRetryWhen implements RetryWhen {

    private static final Logger log = LoggerFactory.getLogger(WeChatRetryWhen.class);

    @Override
    public boolean retryWhen(ForestRequest request, ForestResponse response) {
        if (response == null) {
            return false;
        }
        String content = response.getContent();
        // Only bodies starting with '{' are parsed, so binary downloads and plain-text replies
        // skip JSON parsing and are never retried.
        if (content == null || content.isEmpty() || !content.trim().startsWith("{")) {
            return false;
        }
        try {
            JSONObject json = JSON.parseObject(content);
            Integer errCode = json.getInteger("errcode");
            boolean retry = errCode != null && Arrays.asList(WeForestInterceptor.errorCodeRetry).contains(errCode);
            if (retry) {
                log.info("url:{}, errcode:{}, 准备重试", request.getUrl(), errCode);
            }
            return retry;
        } catch (Exception e) {
            return false;
        }
    }
}
