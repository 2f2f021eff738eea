/*
 * Computes lowercase hex SHA-1 signatures for the callback verification schemes and for the JS-SDK
 * page signature. Both paths hash UTF-8 bytes through sha1Hex.
 */
package np.wx.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * SHA1 签名：回调消息签名（参数字典序排序后拼接）与 JS-SDK 配置签名
 */
public class SHA1 {

    private SHA1() {
    }

    /**
     * 回调签名：把各参数按字典序排序后拼接，再取 SHA1 的十六进制小写串。
     * 企业微信回调为 token、timestamp、nonce、密文四项；微信服务器配置校验为 token、timestamp、nonce 三项。
     */
    public static String getSHA1(String... parts) throws AesException {
        try {
            // Null parts become empty strings before sorting, so Arrays.sort does not throw; the
            // sort uses String natural order.
            String[] sorted = Arrays.stream(parts).map(p -> p == null ? "" : p).toArray(String[]::new);
            Arrays.sort(sorted);
            return sha1Hex(String.join("", sorted));
        } catch (NoSuchAlgorithmException e) {
            // This exception is thrown only when the JVM lacks SHA-1, and it is reported with the
            // signature-computation code.
            throw new AesException(AesException.ComputeSignatureError, e);
        }
    }

    /**
     * JS-SDK 使用权限签名：对 jsapi_ticket、noncestr、timestamp、url 按字段名 ASCII 序拼接成
     * URL 键值对格式后取 SHA1。
     *
     * @param url         当前网页的 URL（不含 # 及其后面部分）
     * @param nonceStr    随机字符串
     * @param timestamp   时间戳（秒）
     * @param jsapiTicket jsapi_ticket
     */
    public static String sign(String url, String nonceStr, Long timestamp, String jsapiTicket) throws NoSuchAlgorithmException {
        // The field order is fixed and already ascending, and the values are joined as given,
        // without URL encoding.
        String plain = "jsapi_ticket=" + jsapiTicket
                + "&noncestr=" + nonceStr
                + "&timestamp=" + timestamp
                + "&url=" + url;
        return sha1Hex(plain);
    }

    private static String sha1Hex(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two hex digits, high nibble first; masking with 0xF drops sign
            // extension, so byte -1 yields ff.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
