/*
 * Exposes admin service package management under /system/mall/package: paging, detail, create or
 * update, draft saving, single and batch status changes, deletion, option lists and marketing
 * settings. Almost every call goes to MallServicePackageService, and only the service user option
 * list goes to MallPackageUserService. Each handler forwards its arguments and wraps the result in
 * CommonResult.success, so validation and status rules live in the services.
 */
package np.module.system.controller.admin.mall;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.req.PackageStatusReqDTO;
import np.module.base.api.mall.dto.req.ServicePackageReqDTO;
import np.module.base.api.mall.dto.resp.ServicePackageRespDTO;
import np.module.base.service.mall.MallPackageUserService;
import np.module.base.service.mall.MallServicePackageService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商城模块 - 服务包接口
 */
@Tag(name = "商城模块 - 服务包")
@RestController
@RequestMapping("/system/mall/package")
@Validated
public class ServicePackageController {

    @Resource
    private MallServicePackageService packageService;

    /**
     * Used only by getServiceUserOptionList.
     */
    @Resource
    private MallPackageUserService packageUserService;

    @PostMapping("/queryPackagePage")
    @Operation(summary = "分页查询服务包", description = "支持按分类、名称、状态、团队进行筛选")
    public CommonResult<PageResult<ServicePackageRespDTO>> queryPackagePage(@RequestBody ServicePackageReqDTO pageReqVO) {
        return CommonResult.success(packageService.queryPackagePage(pageReqVO));
    }

    @GetMapping("/getPackageDetail")
    @Operation(summary = "获取服务包详情", description = "包含服务内容和服务人员信息")
    public CommonResult<ServicePackageRespDTO> getPackageDetail(@RequestParam String id) {
        return CommonResult.success(packageService.getPackageDetail(id));
    }

    @PostMapping("/saveOrUpdatePackage")
    @Operation(summary = "新增或修改服务包")
    public CommonResult<String> saveOrUpdatePackage(@RequestBody ServicePackageRespDTO respDTO) {
        // This endpoint and saveAsDraft take the same DTO body and differ only in which service
        // method receives it, so any draft-specific handling lives there.
        return CommonResult.success(packageService.saveOrUpdatePackage(respDTO));
    }

    @PostMapping("/saveAsDraft")
    @Operation(summary = "保存为草稿")
    public CommonResult<String> saveAsDraft(@RequestBody ServicePackageRespDTO respDTO) {
        return CommonResult.success(packageService.saveAsDraft(respDTO));
    }

    @GetMapping("/changePackageStatus")
    @Operation(summary = "上架/下架服务包")
    public CommonResult<Boolean> changePackageStatus(@RequestParam String id, @RequestParam String status) {
        // Both id and status are required query parameters here, so a request missing either is
        // rejected before the service runs.
        return CommonResult.success(packageService.changePackageStatus(id, status));
    }

    @PostMapping("/batchChangePackageStatus")
    @Operation(summary = "批量上架/下架服务包")
    public CommonResult<Boolean> batchChangePackageStatus(@RequestBody PackageStatusReqDTO reqDTO) {
        // The batch variant carries its input in a JSON body instead of query parameters, and that
        // body is not validated at this layer.
        return CommonResult.success(packageService.batchChangePackageStatus(reqDTO));
    }

    @GetMapping("/deletePackageById")
    @Operation(summary = "删除服务包")
    public CommonResult<Boolean> deletePackageById(@RequestParam String id) {
        return CommonResult.success(packageService.deletePackageById(id));
    }

    @GetMapping("/getPackageOptionList")
    @Operation(summary = "获取服务包选项列表")
    public CommonResult<List<HospitalEnumRespDTO>> getPackageOptionList(@RequestParam(required = false) String keywords) {
        // keywords is optional and arrives as null when omitted, and the service receives it
        // unchanged.
        return CommonResult.success(packageService.getPackageOptionList(keywords));
    }

    @GetMapping("/saveMarketingConfig")
    @Operation(summary = "保存服务包营销配置")
    public CommonResult<Boolean> saveMarketingConfig(
            @RequestParam String id,
            String status,String popularRecommend,Integer recommendSort) {
        // Only id is required. status, popularRecommend and recommendSort have no annotation, so
        // Spring binds them as optional query parameters that become null when absent. A
        // non-numeric recommendSort fails conversion before the service call.
        return CommonResult.success(packageService.saveMarketingConfig(id, status, popularRecommend, recommendSort));
    }

    @GetMapping("/getServiceUserOptionList")
    public CommonResult<List<HospitalEnumRespDTO>> getServiceUserOptionList(@RequestParam(required = false) String keywords, String packageId) {
        // packageId has no annotation, so like keywords it is optional and is passed as null when
        // missing. No @Operation summary is declared for this endpoint.
        return CommonResult.success(packageUserService.getServiceUserOptionList(keywords, packageId));
    }

}
