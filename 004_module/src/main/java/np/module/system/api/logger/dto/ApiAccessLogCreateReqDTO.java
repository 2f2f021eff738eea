/*
 * Request body for recording one API access. It carries who called (trace, user id and type), what
 * was called (application, HTTP method, URL, parameters, response) and where the call came from
 * (IP, user agent). It also holds optional operation labels, timing and outcome. Bean Validation
 * enforces only the NotNull fields, and the Schema annotations just document them. Field names
 * match ApiAccessLogDO apart from its id.
 */
package np.module.system.api.logger.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "RPC 服务 - API 访问日志创建 Request DTO")
@Data
public class ApiAccessLogCreateReqDTO {

    @Schema(description = "链路追踪编号", example = "89aca178-a370-411c-ae02-3f0d672be4ab")
    private String traceId;

    @Schema(description = "用户编号", example = "1024")
    private Long userId;

    @Schema(description = "用户类型", example = "2")
    private Integer userType;

    /**
     * NotNull rejects only null, so an empty string still passes here and on every other NotNull
     * string field below.
     */
    @Schema(description = "应用名", requiredMode = Schema.RequiredMode.REQUIRED, example = "system-server")
    @NotNull(message = "应用名不能为空")
    private String applicationName;

    @Schema(description = "请求方法名", requiredMode = Schema.RequiredMode.REQUIRED, example = "GET")
    @NotNull(message = "http 请求方法不能为空")
    private String requestMethod;

    @Schema(description = "访问地址", requiredMode = Schema.RequiredMode.REQUIRED, example = "/xxx/yyy")
    @NotNull(message = "访问地址不能为空")
    private String requestUrl;

    /**
     * Optional and unbounded at this layer, while ApiAccessLogDO declares an 8000-character limit
     * for stored request parameters.
     */
    @Schema(description = "请求参数")
    private String requestParams;

    @Schema(description = "响应结果")
    private String responseBody;

    @Schema(description = "用户 IP", requiredMode = Schema.RequiredMode.REQUIRED, example = "127.0.0.1")
    @NotNull(message = "ip 不能为空")
    private String userIp;

    @Schema(description = "浏览器 UserAgent", requiredMode = Schema.RequiredMode.REQUIRED, example = "Mozilla/5.0")
    @NotNull(message = "User-Agent 不能为空")
    private String userAgent;

    @Schema(description = "操作模块", example = "商品模块")
    private String operateModule;

    @Schema(description = "操作名", example = "商品新增")
    private String operateName;

    /**
     * A plain Integer with no enum or range check, so any value is accepted.
     */
    @Schema(description = "操作分类", example = "1")
    private Integer operateType;

    @Schema(description = "开始请求时间", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "开始请求时间不能为空")
    private LocalDateTime beginTime;

    @Schema(description = "结束请求时间", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "结束请求时间不能为空")
    private LocalDateTime endTime;

    /**
     * Milliseconds, so the example 100 is a tenth of a second. It is sent as its own field next to
     * beginTime and endTime rather than computed here.
     */
    @Schema(description = "执行时长，单位：毫秒", requiredMode = Schema.RequiredMode.REQUIRED, example = "100")
    @NotNull(message = "执行时长不能为空")
    private Integer duration;

    /**
     * Required even for successful calls; the example pairs 0 with the success message.
     */
    @Schema(description = "结果码", requiredMode = Schema.RequiredMode.REQUIRED, example = "0")
    @NotNull(message = "错误码不能为空")
    private Integer resultCode;

    @Schema(description = "结果提示", example = "成功")
    private String resultMsg;

}
