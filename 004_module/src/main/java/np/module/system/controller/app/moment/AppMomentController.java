/*
 * Handles the app side of the moments plan: paging the shared square, saving a moment, and
 * forwarding one, all through MomentLibService.
 */
package np.module.system.controller.app.moment;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.moment.dto.req.MomentListReqDTO;
import np.module.base.api.moment.dto.resp.MomentDetailRespDTO;
import np.module.base.api.moment.dto.resp.MomentListRespDTO;
import np.module.base.service.moment.MomentLibService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 朋友圈 Controller
 */
@Tag(name="客户中心模块 - 朋友圈计划")
@RestController
@RequestMapping("/system/moment")
public class AppMomentController {

    @Resource
    private MomentLibService momentLibService;

    @PostMapping("/queryMomentSquarePage")
    public CommonResult<PageResult<MomentListRespDTO>> queryMomentDetailPage(@RequestBody MomentListReqDTO reqDTO) {
        // The query type and detail flag are forced here, overwriting whatever the client sent, so
        // this endpoint only ever pages the square view with details attached.
        reqDTO.setQueryType("square");
        reqDTO.setIsAttachDetail(true);
        return CommonResult.success(momentLibService.getMomentPage(reqDTO));
    }

    @PostMapping("/saveMoment")
    public CommonResult<String> saveMoment(@RequestBody MomentDetailRespDTO reqDTO) {
        momentLibService.saveMoment(reqDTO);
        return CommonResult.success("保存成功");
    }

    @PostMapping("/forwardMoment")
    public CommonResult<String> forwardMoment(@RequestBody MomentDetailRespDTO reqDTO) {
        momentLibService.forwardMoment(reqDTO);
        // Forwarding reuses the save acknowledgement text, so clients cannot tell a forward from a
        // save by the message; errors arrive only as exceptions from the service.
        return CommonResult.success("保存成功");
    }
}
