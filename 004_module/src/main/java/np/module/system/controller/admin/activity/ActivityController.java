/*
 * Admin HTTP endpoints under /system/content/activity for listing, saving, viewing, enabling or
 * disabling, releasing and exporting activities. Each endpoint hands its request straight to one
 * service call and wraps the result in CommonResult.success. All calls except the export go to the
 * activity library service. The export instead writes an Excel workbook into the servlet response
 * and returns no body. The controller keeps no state of its own between calls.
 */
package np.module.system.controller.admin.activity;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.framework.excel.core.util.ExcelUtils;
import np.module.base.api.activity.dto.req.ActivityListReqDTO;
import np.module.base.api.activity.dto.req.ActivitySaveRepDTO;
import np.module.base.api.activity.dto.resp.ActivityDetailRespDTO;
import np.module.base.api.activity.dto.resp.ActivityListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.service.activity.ActivityLibService;
import np.module.base.service.activity.ActivityRegistrationService;
import np.module.system.controller.admin.activity.vo.req.ActivityPatientExportReqVO;
import np.module.system.controller.admin.activity.vo.resp.ActivityPatientExportRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 活动
 **/
@Tag(name = "内容中心模块 - 活动")
@RestController
@RequestMapping("/system/content/activity")
@Validated
public class ActivityController {

    /**
     * Backs every endpoint except the participant export.
     */
    @Resource
    private ActivityLibService activityLibService;

    /**
     * Used only by the export endpoint.
     */
    @Resource
    private ActivityRegistrationService activityRegistrationService;

    /**
     * 查询活动列表
     *
     * @param activityListReqDto 查询活动列表
     * @return 活动列表
     */
    @PostMapping(value = "/queryActivityList")
    public CommonResult<PageResult<ActivityListRespDTO>> queryActivityList(@RequestBody ActivityListReqDTO activityListReqDto) {
        // The request body goes to the service unchanged, so filtering and paging are decided
        // there.
        PageResult<ActivityListRespDTO> pageInfo = activityLibService.queryPageList(activityListReqDto);
        return CommonResult.success(pageInfo);
    }

    /**
     * 新增或编辑活动模板
     *
     * @param activitySaveRepDTO 新增或编辑活动模板
     * @return 是否成功
     */
    @PostMapping(value = "/saveOrUpdateActivity")
    public CommonResult<Boolean> saveOrUpdateActivity(@RequestBody ActivitySaveRepDTO activitySaveRepDTO) {
        // One endpoint serves both create and update, and the service decides which one applies.
        // Its Boolean is returned as the payload of a success result, so a false value still
        // arrives inside a success wrapper.
        Boolean flag = activityLibService.saveOrUpdateActivity(activitySaveRepDTO);
        return CommonResult.success(flag);
    }

    /**
     * 获取活动详情
     *
     * @param id id
     * @return 活动详情
     */
    @GetMapping(value = "/getActivityDetail")
    public CommonResult<ActivityDetailRespDTO> getActivityDetail(@RequestParam String id) {
        ActivityDetailRespDTO activityDetailRespDTO = activityLibService.getActivityDetail(id);
        return CommonResult.success(activityDetailRespDTO);
    }

    /**
     * 活动启用停用
     *
     * @param status 是否启用
     * @param id id
     * @return success
     */
    @GetMapping(value = "/changeStatus")
    public CommonResult<Boolean> changeStatus(@RequestParam String status, String id) {
        // Only status is marked @RequestParam; id has no annotation, so Spring binds it from the
        // query parameter of the same name as optional, and it is null when absent.
        Boolean changeStatus = activityLibService.changeStatus(status, id);
        return CommonResult.success(changeStatus);
    }

    /**
     * 发布活动
     *
     * @param id id
     * @return 是否成功
     */
    @GetMapping(value = "/releaseActivity")
    public CommonResult<Boolean> releaseActivity(@RequestParam String id) {
        // The variable name reuses changeStatus, but it holds the result of releasing the
        // activity.
        Boolean changeStatus = activityLibService.releaseActivity(id);
        return CommonResult.success(changeStatus);
    }

    /**
     * 导出活动参与人列表
     *
     * @param response                   response
     * @param activityPatientExportReqVO 导出条件
     */
    @PostMapping("/export")
    @Operation(summary = "导出活动参与人列表")
    public void exportActivityPatientList(HttpServletResponse response, @RequestBody ActivityPatientExportReqVO activityPatientExportReqVO) throws IOException {

        // The service builds the file name, header list and row data from the export conditions.
        // ".xlsx" is appended to that name, and the sheet name is fixed. An IOException while
        // writing the workbook to the response propagates out of the method.
        ActivityPatientExportRespVO activityPatientExportRespVO =
                activityRegistrationService.queryActivityRegistrationInfo(activityPatientExportReqVO);

        // 导出 Excel
        ExcelUtils.write(response, activityPatientExportRespVO.getFileName() + ".xlsx", "活动参与人列表",
                activityPatientExportRespVO.getExcelHeadList(), activityPatientExportRespVO.getExcelDataList());
    }

    /**
     * Takes the same request type as queryActivityList but returns a lighter page of
     * MaterialsSimpleRespDTO items.
     */
    @PostMapping("/getSimpleActivityPage")
    public CommonResult<PageResult<MaterialsSimpleRespDTO>> getSimpleActivityPage(
            @RequestBody ActivityListReqDTO activityListReqDto) {
        return CommonResult.success(activityLibService.getSimpleActivityPage(activityListReqDto));
    }
}
