/*
 * Exposes admin HTTP endpoints under /system/mp/management and wraps every service result in
 * CommonResult.success. Catalogue operations go to MicroProgramLibService: the paged query, save
 * or edit, fetch, delete, and the team lookup by id. Per-team enable or pause and the backend
 * paged and unpaged lists go to MicroProgramTeamService. The controller holds no state beyond the
 * two injected services, so each request is a single delegation with no ordering between calls.
 */
package np.module.system.controller.admin.microProgram;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.microProgram.dto.req.MicroProgramListReqDTO;
import np.module.base.api.microProgram.dto.req.MicroProgramReqDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramTeamRespDTO;
import np.module.base.service.microProgram.MicroProgramLibService;
import np.module.base.service.microProgram.MicroProgramTeamService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "微服务中心 - 服务管理")
@RestController
@RequestMapping("/system/mp/management")
@Validated
public class MicroProgramController {

    private static final String PREFIX  = "/mp/management";

    /**
     * Handles the catalogue-level calls, including the team lookup by id.
     */
    @Resource
    private MicroProgramLibService microProgramService;

    /**
     * Handles the calls that act on a program together with a team.
     */
    @Resource
    private MicroProgramTeamService microProgramTeamService;

    /**
     * Returns a paged listing: the request DTO carries filter and paging fields straight to the
     * service, and the service's PageResult is returned unchanged.
     */
    @PostMapping("/queryPageList")
    public CommonResult<PageResult<MicroProgramListRespDTO>> queryPageList(@RequestBody MicroProgramListReqDTO reqDTO) {
        return CommonResult.success(microProgramService.queryPageList(reqDTO));
    }

    /**
     * 编辑微程序
     *
     * @param reqDTO 微服务业务数据对象
     */
    @PostMapping("/saveOrEditMicroProgram")
    public CommonResult<Boolean> saveOrEditMicroProgram(@RequestBody MicroProgramReqDTO reqDTO) {
        // One endpoint serves both create and update. The service decides which one happens from
        // the DTO, and its boolean outcome is returned.
        return CommonResult.success(microProgramService.saveOrEditMicroProgram(reqDTO));
    }

    /**
     * 通过id查询微服务信息
     *
     * @param id 微服务id
     */
    @GetMapping("/getMicroProgramById")
    public CommonResult<MicroProgramReqDTO> getMicroProgramById(@RequestParam String id) {
        // Returns the same DTO type used for saving, so a client can load a record, edit it and
        // post it back to the save endpoint.
        return CommonResult.success(microProgramService.getMicroProgramById(id));
    }

    /**
     * 通过id删除微服务数据信息
     *
     * @param id 微服务id
     */
    @GetMapping("/deleteProgramById")
    public CommonResult<Boolean> deleteProgramById(@RequestParam String id) {
        // Deletion is exposed as a GET that takes the id as a query parameter.
        return CommonResult.success(microProgramService.deleteProgramById(id));
    }

    /**
     * 通过id查询微服务信息
     *
     * @param id 微服务id
     */
    @GetMapping("/getMicroProgramTeamById")
    public CommonResult<MicroProgramTeamRespDTO> getMicroProgramTeamById(@RequestParam String id) {
        // Looks up the team view of a program through the catalogue service rather than the team
        // service.
        return CommonResult.success(microProgramService.getMicroProgramTeamById(id));
    }

    /**
     * 团队端 开启 or 暂停使用微信小程序
     *
     * @param status 接口参数
     */
    @GetMapping("/startOrStopUsingMicroProgram")
    public CommonResult<Boolean> startUsingMicroProgram(@RequestParam("programId") String programId, @RequestParam("teamId") String teamId, String status) {
        // programId and teamId are required query parameters. status has no annotation, so Spring
        // treats it as an optional request parameter and passes null when it is absent. The value
        // is forwarded as a string with no checking at this layer.
        return CommonResult.success(microProgramTeamService.startOrStopUsingMicroProgram(programId, teamId, status));
    }

    /**
     * 后台管理 开启 or 暂停使用微信小程序分页查询
     *
     * @param reqDTO 接口参数
     */
    @PostMapping("/getMicroProgramBackendList")
    public CommonResult<PageResult<MicroProgramListRespDTO>> getMicroProgramBackendList(@RequestBody MicroProgramListReqDTO reqDTO) {
        // Paged variant of the backend list; it takes the same request DTO as the unpaged endpoint
        // below.
        return CommonResult.success(microProgramTeamService.getMicroProgramBackendPageList(reqDTO));
    }

    /**
     * 后台管理 开启 or 暂停使用微信小程序所有查询
     *
     * @param reqDTO 接口参数
     */
    @PostMapping("/getAllMicroProgramBackendList")
    public CommonResult<List<MicroProgramListRespDTO>> getAllMicroProgramBackendList(@RequestBody MicroProgramListReqDTO reqDTO) {
        // Unpaged variant that returns every match as a plain list, so any paging fields in the
        // request are left to the service to use or ignore.
        return CommonResult.success(microProgramTeamService.getMicroProgramBackendList(reqDTO));
    }

}
