/*
 * Spring component wrapping the injected StringRedisTemplate; set stores a string under a key with
 * no expiry, replacing any existing value.
 */
package np.edc.common.util;

import jakarta.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 工具（字符串键值）
 */
@Component
public class RedisUtil {

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 写入字符串值（不过期）
     */
    public void set(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
    }
}
