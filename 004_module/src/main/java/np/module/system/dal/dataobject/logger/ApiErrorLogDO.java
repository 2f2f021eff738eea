/*
 * Stored row for one API exception in system_api_error_log. It holds the fields of
 * ApiErrorLogCreateReqDTO plus a Long id and a processStatus for tracking handling, whose initial
 * value is declared as PROCESS_STATUS_INIT, 0.
 */
package np.module.system.dal.dataobject.logger;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;

/**
 * API 异常日志
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("system_api_error_log")
public class ApiErrorLogDO extends BaseNoLogicDO {

    /**
     * 请求参数的最大保存长度
     */
    public static final Integer REQUEST_PARAMS_MAX_LENGTH = 8000;

    /**
     * 处理状态：未处理
     */
    public static final Integer PROCESS_STATUS_INIT = 0;

    @TableId
    private Long id;
    private String traceId;
    private Long userId;
    private Integer userType;
    private String applicationName;
    private String requestMethod;
    private String requestUrl;
    /**
     * A plain String; the 8000 limit exists only as the REQUEST_PARAMS_MAX_LENGTH constant and is
     * not checked here.
     */
    private String requestParams;
    private String userIp;
    private String userAgent;
    private LocalDateTime exceptionTime;
    private String exceptionName;
    private String exceptionMessage;
    private String exceptionRootCauseMessage;
    /**
     * Full trace text; no length constant is declared for it, unlike requestParams.
     */
    private String exceptionStackTrace;
    private String exceptionClassName;
    private String exceptionFileName;
    private String exceptionMethodName;
    private Integer exceptionLineNumber;
    /**
     * 处理状态：0 未处理
     */
    private Integer processStatus;

}
