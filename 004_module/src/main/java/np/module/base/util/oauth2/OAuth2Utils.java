package np.module.base.util.oauth2;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.LocalDateTimeUtil;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collection;

/**
 * OAuth2 相关的工具类
 */
public class OAuth2Utils {

    private OAuth2Utils() {
    }

    /**
     * 获得距离过期时间还剩的秒数
     *
     * @param expireTime 过期时间
     * @return 剩余秒数，已过期时为 0 或负数
     */
    public static long getExpiresIn(LocalDateTime expireTime) {
        return LocalDateTimeUtil.between(LocalDateTime.now(), expireTime, ChronoUnit.SECONDS);
    }

    /**
     * 拼接授权范围，多个以空格分隔
     *
     * @param scopes 授权范围
     * @return 拼接后的字符串
     */
    public static String buildScopeStr(Collection<String> scopes) {
        return CollUtil.join(scopes, " ");
    }

}
