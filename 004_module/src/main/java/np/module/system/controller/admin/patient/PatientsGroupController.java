/*
 * Handles patient-group endpoints under /system/patient/group: deleting a group, saving or
 * updating one, listing group names, paging groups, changing a group's status, and listing a
 * group's members. Each handler delegates to PatientsGroupService. getGroupNameList is the only
 * one that shapes its own request, fixing the status filter and leaving out the team filter for
 * blank or "-1" team ids. Delete and status change return fixed success values once the service
 * call returns, so their response only signals that no exception was thrown.
 */
package np.module.system.controller.admin.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.patient.dto.req.GroupListRepDTO;
import np.module.base.api.patient.dto.req.GroupNameListReqDTO;
import np.module.base.api.patient.dto.resp.GroupListRespDTO;
import np.module.base.api.patient.dto.resp.GroupNameListRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.service.patient.PatientsGroupService;
import np.module.system.controller.admin.patient.vo.PatientGroupVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "客户中心模块 - 客户分组")
@RestController
@RequestMapping("/system/patient/group")
@Validated
public class PatientsGroupController {

    /**
     * The only collaborator; every endpoint here forwards to it.
     */
    @Resource
    private PatientsGroupService patientsGroupService;

    @GetMapping("/deletePatientGroup")
    @Operation(summary = "删除客户分组")
    @Parameter(name = "groupId", description = "客户分组ID")
    public CommonResult<Boolean> deletePatientGroup(@RequestParam("groupId") String groupId) {
        // The service's own result is not read; the endpoint answers true whenever deleteGroupById
        // returns normally.
        patientsGroupService.deleteGroupById(groupId);
        return CommonResult.success(true);
    }

    @PostMapping("/saveOrUpdateGroup")
    @Operation(summary = "保存或更改客户分组")
    public CommonResult<Boolean> saveOrUpdateGroup(@RequestBody PatientGroupVO reqVO) {
        // Both save and update go through addGroup, so telling a new group from an existing one is
        // left to the service.
        return CommonResult.success(patientsGroupService.addGroup(reqVO));
    }

    @GetMapping("/getGroupNameList")
    @Operation(summary = "获取客户分组名称列表")
    @Parameters({
            // teamId has no @Parameter entry but is still required by its @RequestParam, so
            // requests without it are rejected.
            @Parameter(name = "hospId", description = "全院", example = "全院", required = true)
    })
    public CommonResult<List<GroupNameListRespDTO>> getGroupNameList(@RequestParam("hospId") String hospId,
                                                                     @RequestParam("teamId") String teamId) {

        GroupNameListReqDTO groupNameListReqDTO = new GroupNameListReqDTO();
        groupNameListReqDTO.setHospId(hospId);
        // The status filter is always "1", so groups with any other status never appear in this
        // name list.
        groupNameListReqDTO.setStatus("1");
        // Sets the team filter only for a real team id: teamId "-1" or an empty value leaves it
        // unset, so the list covers the whole hospital, while teamId "12" narrows it to that team.
        if (teamId != null && !teamId.isEmpty() && !"-1".equals(teamId)) {
            groupNameListReqDTO.setTeamId(teamId);
        }
        return CommonResult.success(patientsGroupService.getGroupList(groupNameListReqDTO));
    }

    @PostMapping("/queryGroupList")
    @Operation(summary = "获取客户分组列表")
    public CommonResult<PageResult<GroupListRespDTO>> queryGroupList(@RequestBody GroupListRepDTO reqDTO) {
        // Paging and filters come straight from the body; the service builds the PageResult.
        return CommonResult.success(patientsGroupService.getGroupPageList(reqDTO));
    }

    @GetMapping("/changeStatus")
    @Operation(summary = "改变分组状态")
    public CommonResult<String> changeStatus(@RequestParam String groupId, String status) {
        patientsGroupService.changeStatus(groupId, status);
        // Returns an empty string as data; success is signalled only by the absence of an error
        // from changeStatus.
        return CommonResult.success("");
    }

    /**
     * 获取 - 分组里面的患者列表
     *
     * @param id 分组Id
     * @return 列表
     */
    @GetMapping({"/queryPatientsGroupMember"})
    @Operation(summary = "获取 - 分组里面的患者列表")
    public CommonResult<List<PatientRespDTO>> queryPatientsGroupMember(
                                                                       @RequestParam(name = "id") String id,
                                                                       @RequestParam(name = "teamId") String teamId,
                                                                       @RequestParam(name = "keyword", required = false)String keyword) {
        // teamId is required while keyword is optional and null when absent; the service receives
        // the group id, team and keyword in that order.
        return CommonResult.success(patientsGroupService.getPatients(id, teamId,keyword));
    }

}
