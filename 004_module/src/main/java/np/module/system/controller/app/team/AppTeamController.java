/*
 * Serves team data under /system/team: filtered team lists, one team's details, a simplified
 * id-and-name list, team lists with scene codes, and member lists. Most handlers pass request
 * values unchanged to TeamService and wrap the result with success. The member-list handler also
 * uses HospitalUserService, switching between a team's own members and hospital user records
 * depending on the id it receives.
 */
package np.module.system.controller.app.team;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.team.dto.req.TeamListReqDTO;
import np.module.base.api.team.dto.resp.TeamMemberRespDTO;
import np.module.base.api.team.dto.resp.TeamRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.team.TeamService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "system 模块 - 团队设置")
@RestController
@RequestMapping("/system/team")
@Validated
public class AppTeamController {

    @Resource
    private TeamService teamService;

    @Resource
    private HospitalUserService userService;

    @PostMapping("/queryTeamList")
    @Operation(summary = "获取医生团队列表")
    public CommonResult<List<TeamRespDTO>> queryTeamList(@RequestBody TeamListReqDTO listReqDTO) {

        // The filter fields in TeamListReqDTO go to the service as they are, and the returned list
        // is the response data.
        return CommonResult.success(teamService.getTeamList(listReqDTO));
    }

    @GetMapping("/getTeamDetail")
    @Operation(summary = "获取医生团队详情：简介、成员列表")
    @Parameter(name = "id", description = "", example = "", required = true)
    public CommonResult<TeamRespDTO> getTeamDetail(@RequestParam String id, @RequestParam(required = false) String wxUserId) {

        // wxUserId is optional, so the service may receive null for it alongside the required team
        // id.
        return success(teamService.getTeamDetailById(id, wxUserId));
    }

    @GetMapping("/getSimpleTeamList")
    @Operation(summary = "获取团队列表，列表信息简化 ID + 名称")
    @Parameter(name = "hospId", description = "", example = "", required = true)
    public CommonResult<List<HospitalEnumRespDTO>> getSimpleTeamList(@RequestParam String hospId
            , @RequestParam(required = false) String type
            , @RequestParam(required = false) String userId
            , @RequestParam(required = false) Boolean isNoAuth) {
        // Only hospId is required; type, userId and isNoAuth may each arrive as null and are
        // forwarded without defaults.
        return success(teamService.getSimpleTeamList(hospId, type, userId, isNoAuth));
    }

    @PostMapping("/getTeamSceneList")
    @Operation(summary = "获取团队列表和团队场景码")
    public CommonResult<List<TeamRespDTO>> getTeamSceneList(@RequestBody TeamListReqDTO listReqDTO) {

        // Takes the same request body as queryTeamList but asks the service for the variant that
        // includes scene codes.
        return CommonResult.success(teamService.getTeamSceneList(listReqDTO));
    }

    @GetMapping("/getTeamMemberList")
    public CommonResult<List<TeamMemberRespDTO>> getTeamMemberList(@RequestParam String id) {
        // Starts as an empty list, so the sentinel branch returns an empty list when no users come
        // back; the else branch replaces it entirely.
        List<TeamMemberRespDTO> respDTOS = new ArrayList<>();
        // "-1" lists every hospital user as a member
        if ("-1".equals(id)) {
            // Users are fetched with a null hospital id rather than through any team, so these
            // members are not tied to one team.
            for (HospitalUserDO hudo : userService.getUsersByHospitalId(null)) {
                // Only id, name, avatar and mobile are copied from each user; any other
                // TeamMemberRespDTO fields stay unset.
                TeamMemberRespDTO dto = new TeamMemberRespDTO();
                dto.setMemberId(hudo.getId());
                dto.setMemberName(hudo.getName());
                dto.setMemberAvatar(hudo.getAvatar());
                dto.setMemberMobile(hudo.getMobile());
                respDTOS.add(dto);
            }
        } else {
            // For any other id, the response is the member list already held on the team that
            // TeamService returns.
            respDTOS = this.teamService.getTeamById(id).getTeamMembers();
        }

        // Both branches end here, so either list is wrapped in the same success response.
        return success(respDTOS);
    }

}
