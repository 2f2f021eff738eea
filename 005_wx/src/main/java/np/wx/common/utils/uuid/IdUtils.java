/*
 * UUID string helpers. randomUUID uses the JDK's UUID.randomUUID, while fastUUID builds a
 * version-4 UUID from ThreadLocalRandom bits, which are faster but not cryptographically strong.
 * The simple variants strip the hyphens, leaving 32 hex characters.
 */
package np.wx.common.utils.uuid;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * ID 生成器
 */
public class IdUtils {

    private IdUtils() {
    }

    /**
     * 随机 UUID（带横线）
     */
    public static String randomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 随机 UUID（不带横线）
     */
    public static String simpleUUID() {
        return randomUUID().replace("-", "");
    }

    /**
     * 随机 UUID（带横线），使用性能更好的 ThreadLocalRandom 生成
     */
    public static String fastUUID() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return new UUID(versioned(random.nextLong()), variant(random.nextLong())).toString();
    }

    /**
     * 随机 UUID（不带横线），使用性能更好的 ThreadLocalRandom 生成
     */
    public static String fastSimpleUUID() {
        return fastUUID().replace("-", "");
    }

    /**
     * 设置 UUID 版本号为 4
     */
    private static long versioned(long mostSigBits) {
        // Clears the four version bits (bits 12 to 15) and sets them to 0100, marking version 4.
        return (mostSigBits & ~0xF000L) | 0x4000L;
    }

    /**
     * 设置 UUID 变体为 IETF
     */
    private static long variant(long leastSigBits) {
        // Clears the top two bits and sets them to 10, the IETF variant.
        return (leastSigBits & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
    }
}
