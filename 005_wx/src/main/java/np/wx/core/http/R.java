package np.wx.core.http;

import java.io.Serializable;

/**
 * msg 模块接口的统一返回结果
 *
 * @param <T> 返回的数据类型
 */
public class R<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 返回码，200 为成功
     */
    private int code;

    /**
     * 返回信息
     */
    private String message;

    /**
     * 返回数据
     */
    private T data;

    public R() {
    }

    public R(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * 成功，无数据
     */
    public static <T> R<T> ok() {
        return new R<>(ResultCode.SUCCESS.code(), ResultCode.SUCCESS.message(), null);
    }

    /**
     * 成功，带数据
     */
    public static <T> R<T> ok(T data) {
        return new R<>(ResultCode.SUCCESS.code(), ResultCode.SUCCESS.message(), data);
    }

    /**
     * 自定义返回码、信息与数据
     */
    public static <T> R<T> ok(int code, String message, T data) {
        return new R<>(code, message, data);
    }

    /**
     * 失败，带错误信息
     */
    public static <T> R<T> error(String message) {
        return new R<>(ResultCode.ERROR.code(), message, null);
    }

    /**
     * 失败，按预定义的返回码
     */
    public static <T> R<T> error(ResultCode resultCode) {
        return new R<>(resultCode.code(), resultCode.message(), null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "R(code=" + code + ", message=" + message + ", data=" + data + ")";
    }

    /**
     * 预定义的返回码
     */
    public enum ResultCode {
        SUCCESS(200, "成功"),
        BAD_REQUEST(400, "请求参数错误"),
        ACCESS_DENIED(403, "无访问权限"),
        MULTIPART_ERROR(415, "文件上传失败"),
        ERROR(500, "系统错误");

        private final int code;

        private final String message;

        ResultCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int code() {
            return code;
        }

        public String message() {
            return message;
        }
    }
}
