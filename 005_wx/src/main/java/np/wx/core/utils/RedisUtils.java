/*
 * Wraps Spring's StringRedisTemplate so every value is stored as text: set turns non-string
 * objects into JSON, and get returns the raw string, leaving callers to parse it back.
 */
package np.wx.core.utils;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 字符串缓存工具（令牌、锁标记、进度信息等），bean 名称为 redisUtils
 */
@Component("redisUtils")
public class RedisUtils {

    private final StringRedisTemplate stringRedisTemplate;

    public RedisUtils(StringRedisTemplate stringRedisTemplate) {
        this.stringRedisTemplate = stringRedisTemplate;
    }

    /**
     * 取缓存值，不存在时返回 null
     */
    public Object get(String key) {
        if (key == null) {
            return null;
        }
        return stringRedisTemplate.opsForValue().get(key);
    }

    /**
     * 写入缓存并设置过期时间
     *
     * @param key        键
     * @param value      值（非字符串以 JSON 保存）
     * @param expireTime 过期时间（秒），不大于 0 时不过期
     */
    public boolean set(String key, Object value, long expireTime) {
        // A null value is stored as an empty string, so a later get returns an empty string rather
        // than null.
        String v = toText(value);
        // For example, an expireTime of 7200 keeps the key for two hours, while 0 or a negative
        // value stores it with no expiry.
        if (expireTime > 0) {
            stringRedisTemplate.opsForValue().set(key, v, expireTime, TimeUnit.SECONDS);
        } else {
            stringRedisTemplate.opsForValue().set(key, v);
        }
        return true;
    }

    /**
     * 删除键
     */
    public boolean delete(String key) {
        // Boolean.TRUE.equals treats a null reply from the template as not deleted.
        return Boolean.TRUE.equals(stringRedisTemplate.delete(key));
    }

    /**
     * 删除键（存在时）
     */
    public void remove(String key) {
        // Checks existence first, which costs an extra round trip; a missing key is simply left
        // alone.
        if (exists(key)) {
            stringRedisTemplate.delete(key);
        }
    }

    private boolean exists(String key) {
        return Boolean.TRUE.equals(stringRedisTemplate.hasKey(key));
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof CharSequence) {
            return value.toString();
        }
        return JSON.toJSONString(value);
    }
}
