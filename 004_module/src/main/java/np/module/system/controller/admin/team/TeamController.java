/*
 * Exposes team administration over HTTP under /system/team. Each endpoint hands its request to
 * TeamService and wraps the result in CommonResult. The list, detail and simple-list lookups are
 * marked @PermitAll, while the other endpoints carry no such mark. Member lookup is the only
 * endpoint that also uses HospitalUserService, which it calls for the special id "-1".
 */
package np.module.system.controller.admin.team;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.ArrayList;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.team.dto.req.TeamListReqDTO;
import np.module.base.api.team.dto.resp.TeamMemberRespDTO;
import np.module.base.api.team.dto.resp.TeamRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.service.hospital.HospitalUserService;
import np.module.base.service.team.TeamService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "system 模块 - 团队设置")
@RestController
@RequestMapping("/system/team")
@Validated
public class TeamController {

    @Resource
    private TeamService teamService;
    @Resource
    private HospitalUserService hospitalUserService;

    /**
     * The filter criteria arrive as a JSON body, so this endpoint is a POST even though it only
     * reads.
     */
    @PostMapping("/getTeamList")
    @PermitAll
    public CommonResult<List<TeamRespDTO>> getTeamList(@RequestBody TeamListReqDTO listReqDTO) {
        return CommonResult.success(teamService.getTeamList(listReqDTO));
    }

    @GetMapping("/getTeamDetail")
    @PermitAll
    public CommonResult<TeamRespDTO> getTeamDetail(@RequestParam String id) {
        return CommonResult.success(teamService.getTeamById(id));
    }

    @GetMapping("/changeStatus")
    public CommonResult<String> changeStatus(@RequestParam String id, String status) {
        // The raw status string is converted with StatusEnum.getStatus before the service sees it.
        teamService.changeStatus(id, StatusEnum.getStatus(status));
        // Update, status and delete endpoints return an empty string as payload; only addTeam
        // returns what the service gives back.
        return CommonResult.success("");
    }

    @PostMapping("/updateTeam")
    public CommonResult<String> updateTeam(@RequestBody TeamRespDTO updateReqDTO) {
        teamService.updateTeam(updateReqDTO);
        return CommonResult.success("");
    }

    @PostMapping("/addTeam")
    public CommonResult<String> addTeam(@RequestBody TeamRespDTO updateReqDTO) {
        // Takes the same TeamRespDTO body as updateTeam and returns the service's string result as
        // the response data.
        return CommonResult.success(teamService.addTeam(updateReqDTO));
    }

    @GetMapping("/deleteTeam")
    public CommonResult<String> deleteTeam(@RequestParam String id) {
        teamService.deleteTeam(id);
        return CommonResult.success("");
    }

    /**
     * 查询简单团队信息列表
     *
     * @return 业务处理结果
     */
    @GetMapping("/getSimpleTeamList")
    @PermitAll
    public CommonResult<List<HospitalEnumRespDTO>> getSimpleTeamList(@RequestParam String hospId, @RequestParam(required = false) String type, @RequestParam(required = false) Boolean isNoAuth) {
        // The third service argument is always null from this endpoint; type and isNoAuth are
        // optional and are passed on as given, possibly null.
        return CommonResult.success(teamService.getSimpleTeamList(hospId, type, null, isNoAuth));
    }

    @GetMapping("/getTeamMemberList")
    public CommonResult<List<TeamMemberRespDTO>> getTeamMemberList(@RequestParam String id) {
        List<TeamMemberRespDTO> list = new ArrayList<>();
        // The id "-1" does not look up a team; members are built from
        // hospitalUserService.getUsersByHospitalId(null) instead.
        if ("-1".equals(id)) {
            for (HospitalUserDO hospitalUser : hospitalUserService.getUsersByHospitalId(null)) {
                TeamMemberRespDTO dto = new TeamMemberRespDTO();
                // Only id, name, avatar and mobile are copied from each user into the member DTO.
                dto.setMemberId(hospitalUser.getId());
                dto.setMemberName(hospitalUser.getName());
                dto.setMemberAvatar(hospitalUser.getAvatar());
                dto.setMemberMobile(hospitalUser.getMobile());
                list.add(dto);
            }
        } else {
            // Replaces the empty list with the members carried on the team's detail DTO.
            list = teamService.getTeamById(id).getTeamMembers();
        }
        return CommonResult.success(list);
    }

    /**
     * 获取登录用户所领导的团队列表
     */
    @GetMapping("/getLoginUserLeadTeamList")
    public CommonResult<List<HospitalEnumRespDTO>> getLoginUserLeadTeamList() {
        // Takes no parameters; working out the login user is left to the service.
        return CommonResult.success(teamService.getLoginUserLeadTeamList());
    }

}
