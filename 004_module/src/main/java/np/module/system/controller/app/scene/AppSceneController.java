/*
 * Exposes read endpoints for scene codes under /system/scene. Each method hands its query
 * parameters or JSON body straight to the injected SceneService and wraps the returned value in a
 * CommonResult success envelope. The controller keeps no state beyond that service reference, so
 * the calls need no particular order.
 */
package np.module.system.controller.app.scene;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.scene.dto.req.SceneListReqDTO;
import np.module.base.api.scene.dto.resp.SceneDetailRespDTO;
import np.module.base.api.scene.dto.resp.SceneListRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.service.scene.SceneService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "system 模块 - 场景码")
@RestController
@RequestMapping("/system/scene")
@Validated
public class AppSceneController {

    @Resource
    private SceneService sceneService;

    /**
     * Looks up the tags linked to one scene. The sceneId query parameter is required by the
     * binding, so a request without it is rejected before the service is reached.
     */
    @GetMapping("/queryArchiveTagList")
    public CommonResult<List<TagLibDTO>> getArchiveTagList(@RequestParam(name = "sceneId") String sceneId) {

        return success(sceneService.getArchiveTagList(sceneId));
    }

    /**
     * 查询场景码详情
     *
     * @param id 场景码ID
     */
    @GetMapping("/getSceneDetail")
    @PermitAll
    public CommonResult<SceneDetailRespDTO> getSceneDetail(@RequestParam String id) {
        // This endpoint is annotated @PermitAll, so it is open to callers in any role. The id is
        // handed over unchanged.
        return CommonResult.success(sceneService.getSceneDetail(id));
    }

    @GetMapping("/getSimpleSceneList")
    public CommonResult<List<HospitalEnumRespDTO>> getSimpleSceneList(@RequestParam String hospId, @RequestParam String teamId) {
        // Both hospId and teamId are required query parameters and go to the service in that
        // order.
        return success(sceneService.getSimpleList(hospId, teamId));
    }

    @PostMapping("/getSceneList")
    @PermitAll
    public CommonResult<List<SceneListRespDTO>> getSceneList(@RequestBody SceneListReqDTO listReqDTO) {

        // The criteria arrive as a JSON body rather than as query parameters. The result is a
        // plain list with no paging wrapper.
        return success(sceneService.getSceneList(listReqDTO));
    }

}
