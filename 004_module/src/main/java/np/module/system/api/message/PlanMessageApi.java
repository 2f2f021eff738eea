/*
 * Feign client that calls message-server to schedule and cancel timed messages. Both calls POST a
 * JSON body and get back a CommonResult wrapping a string.
 */
package np.module.system.api.message;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.message.api.dto.req.BatchMessageReq;
import np.message.api.dto.req.PlanMessageReq;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * RPC 服务 - 定时消息（消息中心 message-server）
 * <p>
 * 消息中心按消息的提醒时间排程，到时回调 system-server 的
 * {@code /api/web/system/plan/message/executeMessageById}（见 {@link np.message.api.MessageApi#send}）。
 * 创建时 messageId 可为多个消息 id，以逗号分隔；批量取消时传消息 id 列表（messageIds）。
 */
@FeignClient(name = "message-server")
@Tag(name = "RPC 服务 - 定时消息")
public interface PlanMessageApi {

    /**
     * Shared path base for both endpoints; it sits under /api/web rather than a /rpc-api path.
     */
    String PREFIX = "/api/web/message/plan";

    @PostMapping(PREFIX + "/createMessage")
    @Operation(summary = "创建（排程）定时消息")
    CommonResult<String> createMessage(@RequestBody PlanMessageReq req);

    /**
     * Takes a BatchMessageReq body, so a set of message ids is cancelled in one call instead of
     * one call per id.
     */
    @PostMapping(PREFIX + "/cancelBatchMessage")
    @Operation(summary = "批量取消定时消息")
    CommonResult<String> cancelBatchMessage(@RequestBody BatchMessageReq req);

}
