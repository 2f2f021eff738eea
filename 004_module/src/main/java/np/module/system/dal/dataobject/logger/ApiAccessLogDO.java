/*
 * Stored row for one API access in system_api_access_log. It holds the same request, caller,
 * timing and outcome fields as ApiAccessLogCreateReqDTO plus a Long id.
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
 * API 访问日志
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("system_api_access_log")
public class ApiAccessLogDO extends BaseNoLogicDO {

    /**
     * 请求参数、响应结果的最大保存长度
     */
    public static final Integer REQUEST_PARAMS_MAX_LENGTH = 8000;
    /**
     * A separate 512 limit declared for resultMsg, apart from the 8000 limit above.
     */
    public static final Integer RESULT_MSG_MAX_LENGTH = 512;

    /**
     * Long primary key, whereas ResourceDO uses a String id.
     */
    @TableId
    private Long id;
    private String traceId;
    private Long userId;
    private Integer userType;
    private String applicationName;
    private String requestMethod;
    private String requestUrl;
    private String requestParams;
    private String responseBody;
    private String userIp;
    private String userAgent;
    private String operateModule;
    private String operateName;
    private Integer operateType;
    private LocalDateTime beginTime;
    private LocalDateTime endTime;
    /**
     * 执行时长，单位：毫秒
     */
    private Integer duration;
    /**
     * Integer code; the request DTO's example pairs 0 with a success message.
     */
    private Integer resultCode;
    private String resultMsg;

}
