/*
 * Exposes admin HTTP endpoints under /system/mall/project for paging, saving, enabling or
 * disabling, and deleting service projects, plus a category option list. Four handlers pass their
 * request data straight to the injected MallProjectService and wrap its return value in
 * CommonResult.success. The category handler reads options from ServiceProjectTypeEnum instead and
 * never touches the service. The controller holds no state beyond the injected service, so its
 * handlers need no call order.
 */
package np.module.system.controller.admin.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.req.ServiceProjectReqDTO;
import np.module.base.api.mall.dto.resp.ServiceProjectRespDTO;
import np.module.base.enums.mall.ServiceProjectTypeEnum;
import np.module.base.service.mall.MallProjectService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城-服务项目 接口
 */
@Tag(name = "商城模块 - 服务项目")
@RestController
@RequestMapping("/system/mall/project")
@Validated
public class ServiceProjectController {

    @Resource
    private MallProjectService projectService;

    @PostMapping("/queryProjectPage")
    @Operation(summary = "分页查询服务项目", description = "支持按项目名称、项目分类、所属团队、状态进行筛选")
    public CommonResult<PageResult<ServiceProjectRespDTO>> queryProjectPage(@RequestBody ServiceProjectReqDTO pageReqVO) {
        return CommonResult.success(projectService.queryProjectPage(pageReqVO));
    }

    @PostMapping("/saveOrUpdateProject")
    @Operation(summary = "新增或修改服务项目")
    public CommonResult<String> saveOrUpdateProject(@RequestBody ServiceProjectRespDTO respDTO) {
         // The body is bound to the response DTO type, so one shape serves as both input and
         // output; the returned string is whatever the service yields.
         return CommonResult.success(projectService.saveOrUpdateProject(respDTO));
    }

    @GetMapping("/changeProjectStatus")
    @Operation(summary = "停用启用服务项目")
    public CommonResult<Boolean> changeProjectStatus(@RequestParam String id, @RequestParam String status) {
        // Both parameters are required, so Spring rejects a request missing either one before this
        // method runs.
        return CommonResult.success(projectService.changeProjectStatus(id, status));
    }

    @GetMapping("/deleteProjectById")
    @Operation(summary = "删除服务项目")
    public CommonResult<Boolean> deleteProjectById(@RequestParam String id) {
        return CommonResult.success(projectService.deleteProjectById(id));
    }

    @GetMapping("/getProjectCategory")
    @Operation(summary = "获取项目分类")
    public CommonResult<List<HospitalEnumRespDTO>> getProjectListByCategory(@RequestParam(required = false) String keywords) {
        // keywords may be omitted and then arrives as null; the option list comes from the enum
        // rather than the service.
        return CommonResult.success(ServiceProjectTypeEnum.getOptionList(keywords));
    }
}
