/*
 * Exposes admin endpoints under /system/moment that hand moment-plan work to two services. The lib
 * service saves, pages, fetches and cancels moments, and the publish record service pages a
 * moment's users. Each handler passes its input straight through with no validation of its own.
 * Read calls wrap the service result in a success CommonResult, and write calls wrap an empty
 * string instead.
 */
package np.module.system.controller.admin.moment;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.moment.dto.req.MomentListReqDTO;
import np.module.base.api.moment.dto.req.MomentUserReqDTO;
import np.module.base.api.moment.dto.resp.MomentDetailRespDTO;
import np.module.base.api.moment.dto.resp.MomentListRespDTO;
import np.module.base.api.moment.dto.resp.MomentUserRespDTO;
import np.module.base.service.moment.MomentLibService;
import np.module.base.service.moment.MomentPublishRecordService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 客户中心模块 - 朋友圈计划
 */
@Tag(name = "客户中心模块 - 朋友圈计划")
@RestController
@RequestMapping("/system/moment")
public class MomentController {
    @Resource
    private MomentLibService momentLibService;

    @Resource
    private MomentPublishRecordService publishRecordService;

    /**
     * The request body reuses the detail DTO that getMomentDetailById returns, so a saved moment
     * and a fetched one share the same shape.
     */
    @PostMapping("/saveMoment")
    public CommonResult<String> saveMoment(@RequestBody MomentDetailRespDTO reqDTO) {
        momentLibService.saveMoment(reqDTO);
        // The empty-string payload signals only success; the caller does not get back an id for
        // the saved moment.
        return CommonResult.success("");
    }

    @PostMapping("/queryMomentPage")
    public CommonResult<PageResult<MomentListRespDTO>> queryMomentPage(@RequestBody MomentListReqDTO reqDTO) {
        // This overwrites whatever isForward value the client sent with the string "0" before
        // paging, so every page from this endpoint is filtered on that fixed value.
        reqDTO.setIsForward("0");
        return CommonResult.success(momentLibService.getMomentPage(reqDTO));
    }

    @GetMapping("/getMomentDetailById")
    public CommonResult<MomentDetailRespDTO> getMomentDetailById(@RequestParam("momentId") String momentId) {
        return CommonResult.success(momentLibService.getMomentDetailById(momentId));
    }

    @PostMapping("/queryMomentUsersPage")
    public CommonResult<PageResult<MomentUserRespDTO>> queryMomentUsersPage(@RequestBody MomentUserReqDTO reqDTO) {
        // User paging comes from the publish record service rather than the lib service, and the
        // request DTO is passed on unchanged.
        return CommonResult.success(publishRecordService.getMomentUsersPage(reqDTO));
    }

    /**
     * momentId is a required query parameter, so Spring rejects a request that lacks it before the
     * service runs.
     */
    @GetMapping("/cancelMoment")
    public CommonResult<String> cancelMoment(@RequestParam("momentId") String momentId) {
        momentLibService.cancelMoment(momentId);
        return CommonResult.success("");
    }
}
