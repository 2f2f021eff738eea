/*
 * Wraps a RedisTemplate it builds itself, with string keys and values stored as JSON together with
 * type information, so a read returns the type that was stored. It offers a set with optional
 * expiry, a get and an existence check.
 */
package np.wx.core.redis;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

/**
 * Redis 缓存服务：键为字符串，值以 JSON 保存（取出时还原为原来的类型，如 String、Integer）
 */
@Component
public class RedisService {

    private final RedisTemplate<String, Object> redisTemplate;

    public RedisService(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        StringRedisSerializer keySerializer = new StringRedisSerializer();
        GenericJackson2JsonRedisSerializer valueSerializer = new GenericJackson2JsonRedisSerializer();
        template.setKeySerializer(keySerializer);
        template.setHashKeySerializer(keySerializer);
        template.setValueSerializer(valueSerializer);
        template.setHashValueSerializer(valueSerializer);
        // The template is built by hand rather than injected, so afterPropertiesSet must be called
        // to finish its setup before use.
        template.afterPropertiesSet();
        this.redisTemplate = template;
    }

    /**
     * 缓存对象，并设置有效时间
     *
     * @param key      缓存的键
     * @param value    缓存的值
     * @param timeout  有效时间（不大于 0 时不过期）
     * @param timeUnit 时间单位
     */
    public <T> void setCacheObject(final String key, final T value, final long timeout, final TimeUnit timeUnit) {
        // A timeout of zero or less stores the value with no expiry rather than expiring it at
        // once; the access-token cache always passes at least 60 seconds, so its entry does
        // expire.
        if (timeout > 0) {
            redisTemplate.opsForValue().set(key, value, timeout, timeUnit);
        } else {
            redisTemplate.opsForValue().set(key, value);
        }
    }

    /**
     * 取缓存的对象，不存在时返回 null
     */
    @SuppressWarnings("unchecked")
    public <T> T getCacheObject(final String key) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // caller assigns the result, not here.
        return (T) redisTemplate.opsForValue().get(key);
    }

    /**
     * 键是否存在
     */
    public boolean hasKey(final String key) {
        // hasKey returns a Boolean that may be null; null counts as absent.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }
}
