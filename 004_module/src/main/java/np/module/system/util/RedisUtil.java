/*
 * Wraps StringRedisTemplate for reading and writing string values with an optional expiry.
 */
package np.module.system.util;

import jakarta.annotation.Resource;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 字符串缓存工具
 */
@Component
public class RedisUtil {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 取缓存值，不存在时返回 null
     */
    public Object get(String key) {
        if (key == null) {
            return null;
        }
        // The value comes back as a String typed as Object; objects that set stored as JSON are
        // not parsed back.
        return stringRedisTemplate.opsForValue().get(key);
    }

    /**
     * 写入缓存并设置过期时间
     *
     * @param key     键
     * @param value   值（字符串原样保存，其他以 JSON 保存）
     * @param seconds 过期时间（秒），不大于 0 时不过期
     */
    public void set(String key, Object value, long seconds) {
        // A String is stored as it is and any other value as fastjson JSON, so get returns the
        // JSON text for objects.
        String text = value == null ? null : value instanceof String s ? s : JSON.toJSONString(value);
        if (text == null) {
            // Setting a null value deletes the key instead of storing null.
            stringRedisTemplate.delete(key);
            return;
        }
        if (seconds > 0) {
            stringRedisTemplate.opsForValue().set(key, text, seconds, TimeUnit.SECONDS);
        } else {
            // A plain SET also clears any expiry the key had before, so a seconds value of 0 or
            // less makes an existing key permanent.
            stringRedisTemplate.opsForValue().set(key, text);
        }
    }

}
