/*
 * Encrypts and decrypts single string values; encrypt and decrypt share keySpec, so the same key
 * string must be used in both directions. An empty input or key passes through unchanged, and
 * decrypt falls back to its input when it cannot decode it.
 */
package np.wx.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库字段加解密（AES/ECB/PKCS5Padding，密文 Base64）。
 * 同一明文加密结果固定，以便按加密后的值做等值查询。
 * 密钥为 16/24/32 字节时直接使用，否则取其 SHA-256 摘要作为 256 位密钥。
 */
public class AesUtils {

    private static final Logger log = LoggerFactory.getLogger(AesUtils.class);

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AesUtils() {
    }

    /**
     * 加密，content 或 key 为空时原样返回
     */
    public static String encrypt(String content, String key) {
        if (content == null || content.isEmpty() || key == null || key.isEmpty()) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Unlike decrypt, a failure while encrypting is raised as an unchecked exception
            // instead of returning the plaintext.
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    /**
     * 解密；content 不是本工具加密的密文（如历史明文数据）时原样返回
     */
    public static String decrypt(String content, String key) {
        if (content == null || content.isEmpty() || key == null || key.isEmpty()) {
            return content;
        }
        try {
            byte[] encrypted = Base64.getDecoder().decode(content);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure here returns the input as-is, such as invalid Base64 or a padding error
            // from a different key; a value that happens to decrypt cleanly comes back decrypted.
            log.debug("AES解密失败，按明文返回: {}", e.getMessage());
            return content;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        // A 10-byte key such as abcdefghij is hashed to 32 bytes and so gives AES-256, while a
        // 16-byte key is used directly as AES-128.
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            raw = MessageDigest.getInstance("SHA-256").digest(raw);
        }
        return new SecretKeySpec(raw, "AES");
    }
}
