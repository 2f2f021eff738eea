/*
 * Wraps an API response as an integer code, a message and a typed result, and converts between
 * that wrapper and ServiceException. The static factories set the fields directly: success()
 * stamps the global success code, and every error() overload funnels into error(Integer, String),
 * which rejects the success code. Callers either test isSuccess()/isError() or call
 * checkError()/getCheckedData() to turn a failed result back into a thrown ServiceException.
 */
package np.edc.transfer.controller.admin.patientInfo.vo.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.ServiceException;
import np.framework.common.exception.enums.GlobalErrorCodeConstants;

import org.springframework.util.Assert;

@Data
@Accessors(chain = true)
public class PatientInfoEduResult<T> implements Serializable {
    private Integer code;
    private String message;
    private T result;


    /**
     * Copies only the code and message, so the result payload is dropped and the type parameter
     * can change; passing a successful result fails the assertion below.
     */
    public static <T> PatientInfoEduResult<T> error(PatientInfoEduResult<?> result) {
        return error(result.getCode(), result.getMessage());
    }

    public static <T> PatientInfoEduResult<T> error(Integer code, String message) {
        // Spring's Assert throws IllegalArgumentException here, so an error result can never carry
        // the success code.
        Assert.isTrue(!GlobalErrorCodeConstants.SUCCESS.getCode().equals(code), "code 必须是错误的！");
        PatientInfoEduResult<T> result = new PatientInfoEduResult<>();
        result.code = code;
        result.message = message;
        return result;
    }

    public static <T> PatientInfoEduResult<T> error(ErrorCode errorCode) {
        return error(errorCode.getCode(), errorCode.getMsg());
    }

    public static <T> PatientInfoEduResult<T> success(T data) {
        PatientInfoEduResult<T> result = new PatientInfoEduResult<>();
        result.code = GlobalErrorCodeConstants.SUCCESS.getCode();
        result.result = data;
        // Success results get an empty message rather than null.
        result.message = "";
        return result;
    }

    public static boolean isSuccess(Integer code) {
        // Objects.equals makes a null code count as not successful instead of throwing.
        return Objects.equals(code, GlobalErrorCodeConstants.SUCCESS.getCode());
    }

    /**
     * Kept out of JSON so serialisation emits only code, message and result, not derived flags.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return isSuccess(code);
    }

    @JsonIgnore
    public boolean isError() {
        return !isSuccess();
    }

    public void checkError() throws ServiceException {
        if (isSuccess()) {
            return;
        }
        // 业务异常
        throw new ServiceException(code, message);
    }

    @JsonIgnore
    public T getCheckedData() {
        // Throws before returning, so a caller never receives the payload of a failed result.
        checkError();
        return result;
    }

    /**
     * 将业务异常转换成错误结果
     *
     * @param serviceException 业务异常
     * @param <T> 返回的泛型
     * @return 错误结果
     */
    public static <T> PatientInfoEduResult<T> error(ServiceException serviceException) {
        return error(serviceException.getCode(), serviceException.getMessage());
    }


}
