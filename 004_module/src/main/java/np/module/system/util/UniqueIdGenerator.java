/*
 * Builds 16-character base-62 ids from a 7-character millisecond timestamp, a 3-character
 * per-process counter and 6 random characters. Time and counter keep ids from one process apart,
 * and the random part lowers the chance that two processes collide.
 */
package np.module.system.util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 短唯一标识生成器（用作企业微信“联系我” / 入群方式的 state 等长度受限的场景）
 */
public class UniqueIdGenerator {

    /**
     * Base 62 uses the index into this array as the digit value, so reordering it changes every
     * id.
     */
    private static final char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The counter starts at a random value so processes started in the same millisecond do not
     * share a sequence.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger(RANDOM.nextInt());

    private UniqueIdGenerator() {
    }

    /**
     * 生成 16 位由数字与大小写字母组成的唯一标识：
     * 前 7 位为毫秒时间戳，随后 3 位为进程内递增序号，最后 6 位为随机数
     */
    public static String generate16CharId() {
        StringBuilder sb = new StringBuilder(16);
        appendBase62(sb, System.currentTimeMillis(), 7);
        // toUnsignedLong keeps the counter non-negative after the int wraps past its maximum, so
        // the remainder in appendBase62 is always a valid index. Three digits cycle every 62^3 =
        // 238328 ids.
        appendBase62(sb, Integer.toUnsignedLong(SEQUENCE.getAndIncrement()), 3);
        for (int i = 0; i < 6; i++) {
            // Each character is drawn on its own from SecureRandom, which gives 62^6 possible
            // tails.
            sb.append(ALPHABET[RANDOM.nextInt(ALPHABET.length)]);
        }
        return sb.toString();
    }

    /**
     * 以定长的 62 进制追加数值的低位部分
     */
    private static void appendBase62(StringBuilder sb, long value, int width) {
        char[] chars = new char[width];
        long v = value;
        // Digits are written from the right and any higher digits are dropped. For example, value
        // 63 with width 3 gives 63%62=1, then 1%62=1, then 0, which reads "011".
        for (int i = width - 1; i >= 0; i--) {
            chars[i] = ALPHABET[(int) (v % ALPHABET.length)];
            v /= ALPHABET.length;
        }
        sb.append(chars);
    }

}
