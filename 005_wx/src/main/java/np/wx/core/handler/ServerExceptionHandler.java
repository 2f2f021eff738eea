/*
 * Spring MVC advice that turns exceptions escaping controllers into R error bodies. Spring picks
 * the handler whose declared type is closest to the thrown exception, so the Exception method only
 * receives what no more specific handler matches. Each handler logs first, then either passes the
 * exception message to the client or replaces it with a ResultCode or fixed text.
 * BusinessException, BindException, SignatureException, method-not-supported and multipart
 * handlers log only the message, while the others also log the stack trace.
 */
package np.wx.core.handler;

import cn.hutool.core.util.StrUtil;

import com.github.lianjiatech.retrofit.spring.boot.exception.RetrofitException;

import io.jsonwebtoken.SignatureException;

import np.wx.core.exception.BusinessException;
import np.wx.core.exception.NoAccessException;
import np.wx.core.http.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartException;

/**
 * Description: 全局异常处理
 *
 */
@RestController
@ControllerAdvice
public class ServerExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(ServerExceptionHandler.class);

    /**
     * 处理业务异常
     *
     * @param e 异常
     * @return err信息
     */
    @ResponseBody
    @ExceptionHandler(BusinessException.class)
    public R<String> handlerXemException(BusinessException e) {
        // Logs the message only, with no stack, because these failures are expected. The message
        // is then sent to the client verbatim.
        log.error("BusinessException: {}", e.getMessage());
        return R.error(e.getMessage());
    }

    /**
     * 处理参数验证异常
     *
     * @param e 异常
     * @return err信息
     */
    @ResponseBody
    @ExceptionHandler(BindException.class)
    public R<String> handleBindException(BindException e) {
        log.error("Request with error params: [{}]", e.getMessage());
        // The whole BindException text goes back to the client, and it can list every rejected
        // field.
        return R.error(e.getMessage());
    }

    /**
     * 请求参数错误异常
     *
     * @param e 参数异常
     */
    @ResponseBody
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public R<String> handleArgumentValidException(MethodArgumentNotValidException e) {
        BindingResult bindingResult = e.getBindingResult();
        // Built by hand instead of with R.error, so the code can be fixed to BAD_REQUEST while the
        // message is chosen below.
        R<String> result = new R<>();
        result.setCode(R.ResultCode.BAD_REQUEST.code());

        if (bindingResult.hasErrors()) {
            String message = null;
            // Only the first field error's default message is reported. An object-level error with
            // no field error, such as a class-level constraint, leaves message null, so the
            // generic text is used instead.
            if (bindingResult.getFieldError() != null) {
                message = bindingResult.getFieldError().getDefaultMessage();
            }
            if (message == null) {
                message = "请求数据错误";
            }
            log.error("Request validation: [{}]", message);
            result.setMessage(message);
        } else {
            // A binding result with no errors is unexpected here, so the stack is logged and only
            // a generic message is returned.
            log.error("Request validation error: [{}]", e.getMessage(), e);
            result.setMessage("系统错误,请联系管理员");
        }
        return result;
    }

    /**
     * jwt验证未通过异常
     */
    @ResponseBody
    @ExceptionHandler(SignatureException.class)
    public R<String> handlerSignatureException(SignatureException e) {
        log.error("SignatureException: {}", e.getMessage());
        // A JWT signature failure maps to ACCESS_DENIED, and the library's message never reaches
        // the client.
        return R.error(R.ResultCode.ACCESS_DENIED);
    }

    /**
     * 其他异常，例如方法不支持
     */
    @ResponseBody
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public R<String> handlerOtherException(HttpRequestMethodNotSupportedException e) {
        log.error("HttpRequestMethodNotSupportedException: {}", e.getMessage());
        return R.error(R.ResultCode.BAD_REQUEST);
    }

    /**
     * 上传文件异常
     */
    @ResponseBody
    @ExceptionHandler(MultipartException.class)
    public R<String> handlerMultipartException(MultipartException e) {
        log.error("MultipartException: {}", e.getMessage());
        return R.error(R.ResultCode.MULTIPART_ERROR);
    }

    @ResponseBody
    @ExceptionHandler(IllegalArgumentException.class)
    public R<String> handlerIllegalArgumentException(IllegalArgumentException e) {
        log.error("IllegalArgumentException: {}", e.getMessage(), e);
        String message = e.getMessage();
        // The message is passed through unless it contains "not be null" or "No enum", such as "No
        // enum constant X.Y" from Enum.valueOf. Those messages, and a null message, get the
        // generic reply.
        if (message != null && !StrUtil.containsAny(message, "not be null", "No enum")) {
            return R.error(message);
        }
        return R.error("系统处理中,请稍后再试");
    }

    @ResponseBody
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public R<String> handlerJSONException(HttpMessageNotReadableException e) {
        log.error("HttpMessageNotReadableException: {}", e.getMessage(), e);
        // Malformed or unreadable request bodies get a fixed message, so parser details are not
        // returned.
        return R.error("请求数据格式错误");
    }

    /**
     * 无访问权限
     */
    @ResponseBody
    @ExceptionHandler(NoAccessException.class)
    public R<String> handlerNoAccessException(NoAccessException e) {
        log.error("NoAccessException: {}", e.getMessage(), e);
        // The exception's own message is logged, but the response is always ACCESS_DENIED.
        return R.error(R.ResultCode.ACCESS_DENIED);
    }

    /**
     * 默认异常处理器
     */
    @ResponseBody
    @ExceptionHandler(value = Exception.class)
    public R<String> defaultErrorHandler(Exception e) {
        // Catch-all for anything with no closer match, including InvalidGzhTokenException. The
        // full stack is logged, and a generic reply hides the cause.
        log.error("Exception: {}", e.getMessage(), e);
        return R.error("系统处理中,请稍后再试");
    }

    /**
     * Retrofit 异常
     */
    @ResponseBody
    @ExceptionHandler(RetrofitException.class)
    public R<String> handlerRetrofitException(RetrofitException e) {
        log.error("RetrofitException: {}", e.getMessage(), e);
        // The Retrofit exception message is sent to the client unchanged.
        return R.error(e.getMessage());
    }

    /**
     * 请求参数缺失
     */
    @ResponseBody
    @ExceptionHandler(MissingServletRequestParameterException.class)
    public R<String> handlerParamException(MissingServletRequestParameterException e) {
        log.error("MissingServletRequestParameterException: {}", e.getMessage(), e);
        // Spring's message names the missing parameter and is returned directly.
        return R.error(e.getMessage());
    }

}
