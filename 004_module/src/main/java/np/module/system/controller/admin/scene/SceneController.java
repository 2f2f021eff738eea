/*
 * Exposes scene management over HTTP under /system/scene, with each endpoint passing its input
 * straight to SceneService and wrapping the outcome in CommonResult.success. Only the list and
 * detail reads carry PermitAll. Saving, status changes, deletion and the simple list do not, so
 * they fall under the framework's default security. The write endpoints return an empty string as
 * their payload once the service call completes.
 */
package np.module.system.controller.admin.scene;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.scene.dto.req.SceneListReqDTO;
import np.module.base.api.scene.dto.resp.SceneDetailRespDTO;
import np.module.base.api.scene.dto.resp.SceneListRespDTO;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.service.scene.SceneService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 场景设置
 */
@Tag(name = "system 模块 - 场景设置")
@RestController
@RequestMapping("/system/scene")
@Validated
public class SceneController {
    /**
     * Injected by the container; the controller holds no other state.
     */
    @Resource
    private SceneService sceneService;
    /**
     * 场景列表查询
     */
    @PostMapping("/getSceneList")
    @PermitAll
    public CommonResult<List<SceneListRespDTO>> getSceneList(@RequestBody SceneListReqDTO listReqDTO){
        return CommonResult.success(sceneService.getSceneList(listReqDTO));
    }

    /**
     * 查询详情
     */
    @GetMapping("/getSceneDetail")
    @PermitAll
    public CommonResult<SceneDetailRespDTO> getSceneDetail(@RequestParam String id){
        return CommonResult.success(sceneService.getSceneDetail(id));
    }

    /**
     * 新增编辑
     */
    @PostMapping("/updateScene")
    public CommonResult<String> updateScene(@RequestBody SceneDetailRespDTO updateReqDTO){
        // The body is read as the same DTO type that getSceneDetail returns.
        sceneService.saveOrUpdateScene(updateReqDTO);
        return CommonResult.success("");
    }

    /**
     * 更新状态
     */
    @GetMapping("/changeStatus")
    public CommonResult<String> changeStatus(@RequestParam String id, String status){
        // status has no @RequestParam, so Spring binds it as an optional query parameter and it
        // may arrive null. The raw string is turned into a StatusEnum before the service sees it.
        sceneService.changeStatus(id, StatusEnum.getStatus(status));
        return CommonResult.success("");
    }

    /**
     * 删除场景
     */
    @GetMapping("/deleteScene")
    public CommonResult<String> deleteScene(@RequestParam String id){
        sceneService.deleteScene(id);
        return CommonResult.success("");
    }

    /**
     * 简单场景列表
     */
    @GetMapping("/getSimpleSceneList")
    public CommonResult<List<HospitalEnumRespDTO>> getSimpleSceneList(@RequestParam String hospId,
                                                                      @RequestParam String teamId){
        // Both hospId and teamId are required query parameters, and the results come back as
        // HospitalEnumRespDTO entries.
        return CommonResult.success(sceneService.getSimpleList(hospId, teamId));
    }

}
