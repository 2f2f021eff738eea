/*
 * Exposes REST endpoints under /system/resource that delete, update and create stored resource
 * records. Each handler passes its request body straight to the resource service and wraps the
 * outcome in a success CommonResult.
 */
package np.module.system.controller.app.systemResource;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.ListParam;
import np.module.base.service.minio.MinioService;
import np.module.system.api.systemResource.dto.ResourceRespDTO;
import np.module.system.controller.admin.systemResource.vo.ResourceSaveReqVO;
import np.module.system.service.systemResource.SystemResourceService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "system 模块 - 存储资源管理")
@RestController
@RequestMapping("/system/resource")
@Validated
public class AppResourceController {

    @Resource
    private SystemResourceService resourceService;

    @Resource
    private MinioService minioService;

    @PostMapping("/deleteList")
    @Operation(summary = "删除资源多个")
    public CommonResult<Boolean> deleteResources(@RequestBody ListParam listParam) {
        // The id list from ListParam goes to the service unchanged, and true is returned once the
        // service returns without throwing.
        this.resourceService.deleteResources(listParam.getIdList());
        return success(true);
    }

    @PostMapping("/update")
    @Operation(summary = "更新资源")
    public CommonResult<ResourceRespDTO> updateResource(@Valid @RequestBody ResourceSaveReqVO updateReqVO) {
        // @Valid runs bean validation on the body first, so an invalid ResourceSaveReqVO is
        // rejected before the service is called.
        return CommonResult.success(resourceService.updateResource(updateReqVO));
    }

    @PostMapping("/upload")
    @Operation(summary = "上传资源")
    public CommonResult<ResourceRespDTO> createResource(@RequestBody ResourceSaveReqVO reqVO) {
        // Although mapped to /upload, this reads a JSON ResourceSaveReqVO body rather than a file
        // and returns the DTO the service creates from it.
        return success(resourceService.createResource(reqVO));
    }

}
