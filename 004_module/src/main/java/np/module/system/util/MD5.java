/*
 * Hashes a string with MD5 and returns lowercase hex; HttpUtil builds its request sign with it.
 */
package np.module.system.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具
 */
public class MD5 {

    private MD5() {
    }

    /**
     * 计算字符串（UTF-8）的 MD5 摘要
     *
     * @param text 原文
     * @return 32 位小写十六进制摘要；原文为 null 时返回 null
     */
    public static String sign(String text) {
        // A null input returns null and does not throw.
        if (text == null) {
            return null;
        }
        try {
            // The text is always encoded as UTF-8, so the same string gives the same digest on any
            // platform.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first; masking with 0xF undoes
                // sign extension, so byte -1 gives "ff". 16 bytes give 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to support MD5, so this is turned into an unchecked
            // exception.
            throw new IllegalStateException("MD5 algorithm not available", e);
        }
    }

}
