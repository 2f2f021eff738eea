/*
 * Carries a numeric error code from the callback crypto and signature code, and derives the
 * message from that code, so each throw site passes only the constant; getCode lets callers map a
 * failure back to the protocol code.
 */
package np.wx.core.utils;

/**
 * 企业微信 / 微信回调消息加解密异常，错误码与企业微信回调协议的约定一致
 */
public class AesException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 签名校验失败 */
    public static final int ValidateSignatureError = -40001;
    /** xml 解析失败 */
    public static final int ParseXmlError = -40002;
    /** sha 加密生成签名失败 */
    public static final int ComputeSignatureError = -40003;
    /** EncodingAESKey 非法 */
    public static final int IllegalAesKey = -40004;
    /** 接收方 id（corpid / suiteid / appid）校验失败 */
    public static final int ValidateCorpidError = -40005;
    /** aes 加密失败 */
    public static final int EncryptAESError = -40006;
    /** aes 解密失败 */
    public static final int DecryptAESError = -40007;
    /** 解密后得到的 buffer 非法 */
    public static final int IllegalBuffer = -40008;
    /** base64 编码失败 */
    public static final int EncodeBase64Error = -40009;
    /** base64 解码失败 */
    public static final int DecodeBase64Error = -40010;
    /** 生成回包 xml 失败 */
    public static final int GenReturnXmlError = -40011;

    /**
     * Kept apart from the message so callers can branch on it; it is set once in either
     * constructor.
     */
    private final int code;

    public AesException(int code) {
        super(messageOf(code));
        this.code = code;
    }

    /**
     * Keeps the underlying cause, such as a Base64 or cipher exception, for stack traces while
     * exposing only the protocol code.
     */
    public AesException(int code, Throwable cause) {
        super(messageOf(code), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps each known code to its fixed text; any other value, e.g. -40099, falls to the default
     * and yields the unknown-error text followed by the number, so building the exception never
     * fails on an unexpected code.
     */
    private static String messageOf(int code) {
        switch (code) {
            case ValidateSignatureError:
                return "签名验证错误";
            case ParseXmlError:
                return "xml解析失败";
            case ComputeSignatureError:
                return "sha加密生成签名失败";
            case IllegalAesKey:
                return "SymmetricKey非法";
            case ValidateCorpidError:
                return "接收方id校验失败";
            case EncryptAESError:
                return "aes加密失败";
            case DecryptAESError:
                return "aes解密失败";
            case IllegalBuffer:
                return "解密后得到的buffer非法";
            case EncodeBase64Error:
                return "base64加密错误";
            case DecodeBase64Error:
                return "base64解密错误";
            case GenReturnXmlError:
                return "xml生成失败";
            default:
                return "未知错误: " + code;
        }
    }
}
