package np.framework.common.pojo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;
import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.ServiceException;
import np.framework.common.exception.enums.GlobalErrorCodeConstants;

import java.io.Serializable;
import java.util.Objects;

/**
 * The result every endpoint and RPC API returns: a code (0 is success), the data and a message.
 */
@Data
public class CommonResult<T> implements Serializable {

    private Integer code;

    private T data;

    private String msg;

    public static <T> CommonResult<T> success(T data) {
        CommonResult<T> result = new CommonResult<>();
        result.code = GlobalErrorCodeConstants.SUCCESS.getCode();
        result.data = data;
        result.msg = "";
        return result;
    }

    public static <T> CommonResult<T> error(Integer code, String message) {
        if (Objects.equals(GlobalErrorCodeConstants.SUCCESS.getCode(), code)) {
            throw new IllegalArgumentException("code must not be the success code");
        }
        CommonResult<T> result = new CommonResult<>();
        result.code = code;
        result.msg = message;
        return result;
    }

    /** An error of the server, with its message. */
    public static <T> CommonResult<T> error(String message) {
        return error(GlobalErrorCodeConstants.INTERNAL_SERVER_ERROR.getCode(), message);
    }

    public static <T> CommonResult<T> error(ErrorCode errorCode) {
        return error(errorCode.getCode(), errorCode.getMsg());
    }

    public static <T> CommonResult<T> error(ServiceException exception) {
        return error(exception.getCode(), exception.getMessage());
    }

    /** Hands on the error of another result under this result's type. */
    public static <T> CommonResult<T> error(CommonResult<?> result) {
        return error(result.getCode(), result.getMsg());
    }

    public static boolean isSuccess(Integer code) {
        return Objects.equals(code, GlobalErrorCodeConstants.SUCCESS.getCode());
    }

    @JsonIgnore
    public boolean isSuccess() {
        return isSuccess(code);
    }

    @JsonIgnore
    public boolean isError() {
        return !isSuccess();
    }

    /** Throws the error as a {@link ServiceException}, if this result is one. */
    public void checkError() throws ServiceException {
        if (isSuccess()) {
            return;
        }
        throw new ServiceException(code, msg);
    }

    /** The data, once {@link #checkError()} has passed. */
    @JsonIgnore
    public T getCheckedData() {
        checkError();
        return data;
    }
}
