/*
 * Routes moment tasks under /wx/moment through the message service: creating a moment task,
 * reading that task's outcome by the job id it returned, listing a moment's task results with an
 * optional cursor, fetching a member's interaction data, and cancelling a moment. Every endpoint
 * applies the same rule to the platform result: an error code of zero gives a success response,
 * and any other code gives an error response carrying that code and the platform's message. Only
 * createMoment and cancelMoment reduce the result to a string; the others return the whole result
 * object.
 */
package np.wx.controller.admin.message;

import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.wx.api.dto.WxResultDTO;
import np.wx.api.dto.message.MomentInteractionRespDTO;
import np.wx.api.dto.message.MomentSendReqDTO;
import np.wx.api.dto.message.MomentTaskListRespDTO;
import np.wx.api.dto.message.MomentTaskResultDTO;
import np.wx.dal.dto.moment.WeMomentRespDTO;
import np.wx.service.message.QwMessageService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "企微 - 朋友圈模块")
@RestController
@RequestMapping("/wx/moment")
public class QwMomentController {
    private final static Logger log = LoggerFactory.getLogger(QwMomentController.class);

    @Autowired
    private QwMessageService messageService;

    @PostMapping("/createMoment")
    public CommonResult<String> createMoment(@RequestBody MomentSendReqDTO reqDTO) {
        // The service returns the full platform response, but only its error fields and job id are
        // used below.
        WeMomentRespDTO dto = messageService.createMomentTask(reqDTO);
        if (dto.getErrCode() ==0) {
            // On success only the job id is returned; the caller passes it to
            // getCreateMomentResult to learn the outcome.
            return CommonResult.success(dto.getJobid());
        }
        return CommonResult.error(dto.getErrCode(),dto.getErrMsg());
    }

    @GetMapping("/getCreateMomentResult")
    public CommonResult<MomentTaskResultDTO> getCreateMomentResult(@RequestParam("jobId") String jobId) {
        MomentTaskResultDTO momentTaskResult = messageService.getMomentTaskResult(jobId);
        if (momentTaskResult.getErrCode() == 0) {
            return CommonResult.success(momentTaskResult);
        }
        return CommonResult.error(momentTaskResult.getErrCode(), momentTaskResult.getErrMsg());
    }

    /**
     * Served at getMomentListResult although the Java method is named getMomentTask.
     */
    @GetMapping("/getMomentListResult")
    public CommonResult<MomentTaskListRespDTO> getMomentTask(@RequestParam("momentId") String momentId,
                                                              @RequestParam(value = "cursor",required = false) String cursor) {
        // The cursor is optional and reaches the service as null when the request omits it.
        MomentTaskListRespDTO momentListResult = messageService.getMomentListResult(momentId, cursor);
        if (momentListResult.getErrCode() == 0) {
            return CommonResult.success(momentListResult);
        }
        return CommonResult.error(momentListResult.getErrCode(), momentListResult.getErrMsg());
    }

    @GetMapping("/getMomentInteractionData")
    public CommonResult<MomentInteractionRespDTO> getMomentInteractionData(@RequestParam String momentId, @RequestParam String userId) {
        // Spring rejects the request before this point if momentId or userId is missing, since
        // both parameters are required.
        MomentInteractionRespDTO momentInteractionData = messageService.getMomentInteractionData(momentId, userId);
        if (momentInteractionData.getErrCode()== 0) {
            return CommonResult.success(momentInteractionData);
        }
        return CommonResult.error(momentInteractionData.getErrCode(), momentInteractionData.getErrMsg());
    }

    @GetMapping("/cancelMoment")
    public CommonResult<String> cancelMoment(@RequestParam String momentId) {
        WxResultDTO dto = messageService.cancelMoment(momentId);
        if (dto.getErrCode() == 0) {
            // Success returns a fixed text meaning the cancellation succeeded, not any field of
            // the result.
            return CommonResult.success("取消成功");
        }
        return CommonResult.error(dto.getErrCode(), dto.getErrMsg());
    }
}
