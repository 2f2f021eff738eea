/*
 * Declares a Spring Cloud OpenFeign client for the service registered as system-server, which
 * turns each method call into an HTTP POST with a JSON body. Both endpoints return a CommonResult
 * wrapping a string, and their request bodies carry bean-validation markers.
 */
package np.message.api;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.message.api.dto.req.MessageRequest;
import np.message.api.dto.req.PatientMessageReqDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 消息 API 接口
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 消息接口")
public interface MessageApi {
    /**
     * Shared path prefix for both endpoints, so system-server paths change in one place.
     */
    String PREFIX = "/api/web/system/";

    /**
     * Posts a single MessageRequest to trigger a push.
     */
    @PostMapping(PREFIX + "plan/message/executeMessageById")
    @Operation(summary = "消息推送")
    CommonResult<String> send(@Valid @RequestBody MessageRequest messageRequest);

    /**
     * Sends the whole list in one request, not one call per patient entry.
     */
    @PostMapping(PREFIX + "patient/message/executePatientInHospRecordMessage")
    @Operation(summary = "患者住院消息")
    CommonResult<String> executePatientInHospRecordMessage(@Valid @RequestBody List<PatientMessageReqDTO> messageRequest);
}
