/*
 * Provides the service-center endpoints that list micro programs. One looks them up by team id in
 * the program library service. The other takes a filter body and asks the team service for the
 * app-side backend list. Both return the same MicroProgramListRespDTO list type, so clients can
 * render either response alike.
 */
package np.module.system.controller.app.microProgram;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.microProgram.dto.req.MicroProgramListReqDTO;
import np.module.base.api.microProgram.dto.resp.MicroProgramListRespDTO;
import np.module.base.service.microProgram.MicroProgramLibService;
import np.module.base.service.microProgram.MicroProgramTeamService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "服务中心")
@RestController
@RequestMapping("/system/mp")
@Validated
public class AppMicroProgramController implements Serializable {

    /**
     * Lookups by team go through this library service, while the filtered backend list comes from
     * microProgramTeamService; the two are not interchangeable here.
     */
    @Resource
    private MicroProgramLibService microProgramService;
    @Resource
    private MicroProgramTeamService microProgramTeamService;

    @GetMapping("/getMicroProgramByTeamId")
    public CommonResult<List<MicroProgramListRespDTO>> getMicroProgramByTeamId(@RequestParam("teamId") String teamId) {
        return CommonResult.success(microProgramService.getMicroProgramByTeamId(teamId));
    }

    @PostMapping("/getMicroProgramBackendList")
    public CommonResult<List<MicroProgramListRespDTO>> getMicroProgramBackendList(@RequestBody MicroProgramListReqDTO reqDTO) {
        return CommonResult.success(microProgramTeamService.getAppMicroProgramBackendList(reqDTO));
    }


}
