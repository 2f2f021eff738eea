/*
 * Static wrappers over Spring's StringRedisTemplate for string keys and lists. init copies the
 * injected template into a static field, so the static methods may be called only after this bean
 * is initialised. The two setters differ only in expiry unit: seconds versus milliseconds.
 */
package np.module.base.factory;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis 静态访问入口（供切面、控制器等以静态方法读写 Redis 字符串与列表）
 */
@Component
public class BaseRedisFactory {

    private static StringRedisTemplate redisTemplate;

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    @PostConstruct
    public void init() {
        BaseRedisFactory.redisTemplate = stringRedisTemplate;
    }

    /**
     * 键是否存在（未过期）
     */
    public static boolean isValid(String key) {
        if (key == null) {
            return false;
        }
        // hasKey returns a Boolean that can be null, so comparing with Boolean.TRUE turns a null
        // result into false.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    /**
     * 写入字符串并设置过期时间
     *
     * @param key     键
     * @param value   值
     * @param seconds 过期时间（秒），不大于 0 时不过期
     */
    public static void set(String key, String value, long seconds) {
        if (seconds > 0) {
            // Only a positive expiry sets a TTL; set(k, v, 0) or a negative value takes the else
            // branch and writes the key without one.
            redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
        } else {
            redisTemplate.opsForValue().set(key, value);
        }
    }

    /**
     * 写入字符串并设置过期时间
     *
     * @param key    键
     * @param value  值
     * @param millis 过期时间（毫秒），不大于 0 时不过期
     */
    public static void setString(String key, String value, long millis) {
        if (millis > 0) {
            // Same rule as set but in milliseconds: setString(k, v, 1500) expires the key after
            // 1.5 seconds.
            redisTemplate.opsForValue().set(key, value, millis, TimeUnit.MILLISECONDS);
        } else {
            redisTemplate.opsForValue().set(key, value);
        }
    }

    /**
     * 从列表左侧压入一个元素
     */
    public static void leftPush(String key, String value) {
        redisTemplate.opsForList().leftPush(key, value);
    }

    /**
     * 列表的全部元素；列表不存在时返回空列表
     */
    public static List<String> range(String key) {
        // Indices 0 to -1 select the whole list, from the first element to the last.
        List<String> list = redisTemplate.opsForList().range(key, 0, -1);
        // A null result from the template is replaced with a new empty list, so callers can
        // iterate without a null check.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 删除键
     */
    public static void delKey(String key) {
        redisTemplate.delete(key);
    }

}
