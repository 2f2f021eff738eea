/*
 * Checks signatures on incoming callback requests and encrypts or decrypts their payloads, holding
 * the token, decoded key and receiver id of one callback configuration. Each public method first
 * compares a SHA1.getSHA1 signature in checkSignature before using the payload. XmlUtils extracts
 * the ciphertext for DecryptMsg and wraps the reply for EncryptMsg. encrypt and decrypt build and
 * parse the framed plaintext with a cipher from cipher, which fails without a key.
 */
package np.wx.core.utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 企业微信 / 微信回调消息的校验与加解密。
 * <p>
 * 协议要点：
 * <ul>
 *   <li>AES 密钥为 EncodingAESKey（43 位）补一个 "=" 后 Base64 解码得到的 32 字节，IV 取密钥前 16 字节，AES-256-CBC；</li>
 *   <li>明文为 16 字节随机串 + 4 字节网络字节序的消息长度 + 消息 + 接收方 id（corpid / suiteid / appid），
 *       以 32 字节为块做 PKCS#7 补位后加密，密文 Base64 编码；</li>
 *   <li>签名为 token、timestamp、nonce、密文按字典序排序拼接后的 SHA1。</li>
 * </ul>
 */
public class WXBizMsgCrypt {

    /**
     * The protocol pads to 32 bytes, twice the AES block, so padding always adds 1 to 32 bytes.
     */
    private static final int BLOCK_SIZE = 32;

    private static final int RANDOM_LENGTH = 16;

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String token;

    private final byte[] aesKey;

    private final String receiveId;

    /**
     * @param token          回调配置的 Token
     * @param encodingAesKey 回调配置的 EncodingAESKey（43 位）；明文模式可为空
     * @param receiveId      接收方 id：企业自建应用为 corpid，第三方应用为 suiteid，为空时不校验
     */
    public WXBizMsgCrypt(String token, String encodingAesKey, String receiveId) throws AesException {
        this.token = token;
        this.receiveId = receiveId;
        if (encodingAesKey == null || encodingAesKey.isEmpty()) {
            // 明文模式（如小程序消息推送的服务器校验）只用到 token，加解密时才要求密钥
            this.aesKey = null;
            return;
        }
        // A 43-character key plus '=' gives 44 Base64 characters, which decode to 32 bytes.
        if (encodingAesKey.length() != 43) {
            throw new AesException(AesException.IllegalAesKey);
        }
        byte[] key;
        try {
            key = Base64.getDecoder().decode(encodingAesKey + "=");
        } catch (IllegalArgumentException e) {
            throw new AesException(AesException.IllegalAesKey, e);
        }
        // If the key itself ends in '=', the input ends in '==' and decodes to 31 bytes, which
        // this check rejects.
        if (key.length != 32) {
            throw new AesException(AesException.IllegalAesKey);
        }
        this.aesKey = key;
    }

    /**
     * 企业微信回调 URL 验证（GET）：校验签名并解密 echostr，返回明文
     */
    public String VerifyURL(String msgSignature, String timeStamp, String nonce, String echoStr) throws AesException {
        // The signature covers the still-encrypted echostr, so it is checked before decryption.
        checkSignature(msgSignature, SHA1.getSHA1(token, timeStamp, nonce, echoStr));
        return decrypt(echoStr);
    }

    /**
     * 解密回调消息（POST）：从 XML 取出密文，校验签名后解密，返回明文 XML
     */
    public String DecryptMsg(String msgSignature, String timeStamp, String nonce, String postData) throws AesException {
        String encrypt = XmlUtils.extractEncrypt(postData);
        checkSignature(msgSignature, SHA1.getSHA1(token, timeStamp, nonce, encrypt));
        return decrypt(encrypt);
    }

    /**
     * 加密被动回复的消息，返回含密文与签名的 XML
     *
     * @param replyMsg  明文回复
     * @param timeStamp 时间戳，为空时取当前时间
     * @param nonce     随机串
     */
    public String EncryptMsg(String replyMsg, String timeStamp, String nonce) throws AesException {
        String encrypt = encrypt(randomString(RANDOM_LENGTH), replyMsg);
        // The timestamp defaults to the current epoch seconds, and the same value goes into both
        // the signature and the XML so the receiver can recompute the signature.
        String ts = (timeStamp == null || timeStamp.isEmpty()) ? Long.toString(System.currentTimeMillis() / 1000) : timeStamp;
        String signature = SHA1.getSHA1(token, ts, nonce, encrypt);
        return XmlUtils.generate(encrypt, signature, ts, nonce);
    }

    /**
     * 微信公众号 / 小程序消息推送的服务器配置校验（明文模式）：
     * 校验 token、timestamp、nonce 的签名，通过时原样返回 echostr
     */
    public String VerifyMPMessageURL(String signature, String timeStamp, String nonce, String echoStr) throws AesException {
        // Only three parts are signed and the key is never used, so this works on an instance
        // built without an EncodingAESKey.
        checkSignature(signature, SHA1.getSHA1(token, timeStamp, nonce));
        return echoStr;
    }

    private static void checkSignature(String expected, String computed) throws AesException {
        // MessageDigest.isEqual compares the whole byte arrays; a missing signature fails with the
        // same code as a wrong one.
        if (expected == null
                || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), computed.getBytes(StandardCharsets.UTF_8))) {
            throw new AesException(AesException.ValidateSignatureError);
        }
    }

    /**
     * 加密明文：随机串 + 消息长度 + 消息 + 接收方 id，补位后 AES 加密并 Base64 编码
     */
    String encrypt(String randomStr, String text) throws AesException {
        byte[] randomBytes = randomStr.getBytes(StandardCharsets.UTF_8);
        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] idBytes = (receiveId == null ? "" : receiveId).getBytes(StandardCharsets.UTF_8);

        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.writeBytes(randomBytes);
        // Four-byte big-endian length of the UTF-8 bytes rather than the character count; for
        // example, a 6-character Chinese text gives 18.
        plain.writeBytes(ByteBuffer.allocate(4).putInt(textBytes.length).array());
        plain.writeBytes(textBytes);
        plain.writeBytes(idBytes);
        // Always pads 1 to 32 bytes: a 52-byte frame gets 12 bytes of value 12, and a 64-byte
        // frame gets a full block of 32s, so the total is a multiple of 32 and therefore of AES's
        // 16.
        int pad = BLOCK_SIZE - (plain.size() % BLOCK_SIZE);
        for (int i = 0; i < pad; i++) {
            plain.write(pad);
        }
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray()));
        } catch (AesException e) {
            throw e;
        } catch (Exception e) {
            throw new AesException(AesException.EncryptAESError, e);
        }
    }

    /**
     * 解密密文，校验接收方 id，返回消息明文
     */
    String decrypt(String encrypted) throws AesException {
        byte[] original;
        try {
            byte[] cipherBytes = Base64.getMimeDecoder().decode(encrypted);
            original = cipher(Cipher.DECRYPT_MODE).doFinal(cipherBytes);
        } catch (IllegalArgumentException e) {
            throw new AesException(AesException.DecodeBase64Error, e);
        } catch (AesException e) {
            throw e;
        } catch (Exception e) {
            throw new AesException(AesException.DecryptAESError, e);
        }

        String message;
        String fromReceiveId;
        try {
            // The last byte gives the pad length; a value outside 1 to 32 is treated as no padding
            // rather than as an error.
            int pad = original[original.length - 1] & 0xFF;
            if (pad < 1 || pad > BLOCK_SIZE) {
                pad = 0;
            }
            byte[] content = Arrays.copyOfRange(original, 0, original.length - pad);
            // Reads the big-endian length that follows the 16 random bytes; a buffer shorter than
            // 20 bytes makes this throw, and that is reported as an illegal buffer.
            int msgLength = ByteBuffer.wrap(content, RANDOM_LENGTH, 4).getInt();
            int msgStart = RANDOM_LENGTH + 4;
            // Rejects negative or overlong lengths so the message slice stays inside the buffer;
            // all bytes after the message are taken as the receiver id.
            if (msgLength < 0 || msgStart + msgLength > content.length) {
                throw new AesException(AesException.IllegalBuffer);
            }
            message = new String(content, msgStart, msgLength, StandardCharsets.UTF_8);
            fromReceiveId = new String(content, msgStart + msgLength, content.length - msgStart - msgLength, StandardCharsets.UTF_8);
        } catch (AesException e) {
            throw e;
        } catch (Exception e) {
            throw new AesException(AesException.IllegalBuffer, e);
        }

        if (receiveId != null && !receiveId.isEmpty() && !receiveId.equals(fromReceiveId)) {
            throw new AesException(AesException.ValidateCorpidError);
        }
        return message;
    }

    private Cipher cipher(int mode) throws Exception {
        if (aesKey == null) {
            throw new AesException(AesException.IllegalAesKey);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
        // The IV is the first 16 key bytes, so no IV travels with the ciphertext.
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(aesKey, 0, 16));
        cipher.init(mode, keySpec, iv);
        return cipher;
    }

    private static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
