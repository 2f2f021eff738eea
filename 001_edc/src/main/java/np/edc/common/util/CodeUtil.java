/*
 * Decrypts configuration values stored as Base64 text of AES/ECB/PKCS5Padding ciphertext. decode
 * trims and Base64-decodes the input, decrypts it with the key that secretKey builds from a Spring
 * property, and returns the plaintext as UTF-8. secretKey calls the property lookup on every
 * decode, so a changed setting applies to the next call.
 */
package np.edc.common.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import np.edc.receive.config.SpringContextUtil;

/**
 * 加解密工具：配置表中保存的 HIS 数据库密码为 AES 加密后的 Base64 文本
 * <p>
 * 密钥取自配置 {@code edc.db-password-key}（不足 16 字节以 0 补齐，超出截断为 16 字节）。
 */
public class CodeUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY_SETTING = "edc.db-password-key";
    private static final String DEFAULT_KEY = "np-edc-db-passwd";

    private CodeUtil() {
    }

    /**
     * 解密
     *
     * @param encoded AES 加密后的 Base64 文本
     * @return 明文；入参为空时原样返回
     * @throws IllegalBlockSizeException 入参不是合法的 Base64 密文时
     */
    public static String decode(String encoded) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        if (encoded == null || encoded.isEmpty()) {
            return encoded;
        }
        byte[] cipherBytes;
        try {
            // Trimming lets values stored with surrounding whitespace or a trailing newline
            // decode; a Base64 syntax error is rethrown as IllegalBlockSizeException so bad input
            // surfaces through the declared crypto exceptions.
            cipherBytes = Base64.getDecoder().decode(encoded.trim());
        } catch (IllegalArgumentException e) {
            throw new IllegalBlockSizeException("不是 Base64 格式的密文");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey());
        return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey() {
        String key = SpringContextUtil.getProperty(KEY_SETTING, DEFAULT_KEY);
        // The key is forced to 16 bytes, giving AES-128: copyOf truncates longer keys, and shorter
        // ones are filled from the end of their UTF-8 bytes with the ASCII character '0' rather
        // than zero bytes, e.g. a 10-byte key gets six '0' characters appended.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        for (int i = key.getBytes(StandardCharsets.UTF_8).length; i < keyBytes.length; i++) {
            keyBytes[i] = '0';
        }
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }
}
