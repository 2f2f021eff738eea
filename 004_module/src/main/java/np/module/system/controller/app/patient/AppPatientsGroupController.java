/*
 * Exposes customer-group operations over HTTP under /system/patient/group. Each handler passes its
 * request body or query parameters straight to the injected PatientsGroupService and wraps what
 * comes back in a CommonResult through success. The controller holds no state beyond that service
 * and neither validates nor reshapes data, so request and response shapes are set by the service
 * and the DTO and VO types.
 */
package np.module.system.controller.app.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.patient.dto.req.GroupListRepDTO;
import np.module.base.api.patient.dto.resp.GroupListRespDTO;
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

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "客户中心模块 - 客户分组")
@RestController
@RequestMapping("/system/patient/group")
@Validated
public class AppPatientsGroupController {

    @Resource
    private PatientsGroupService patientsGroupService;

    @PostMapping("/saveOrUpdateGroup")
    @Operation(summary = "保存或更改客户分组")
    public CommonResult<Boolean> saveOrUpdateGroup(@RequestBody PatientGroupVO reqVO) {
        // Both the save and the update named in the path go through addGroup, and nothing in this
        // method tells them apart.
        return success(patientsGroupService.addGroup(reqVO));
    }

    @PostMapping("/queryGroupList")
    @Operation(summary = "获取客户分组列表")
    public CommonResult<PageResult<GroupListRespDTO>> queryGroupList(@RequestBody GroupListRepDTO reqDTO) {
        return success(patientsGroupService.getGroupPageList(reqDTO));
    }

    @GetMapping("/changeStatus")
    @Operation(summary = "改变分组状态")
    public CommonResult<String> changeStatus(@RequestParam String groupId, String status) {
        patientsGroupService.changeStatus(groupId, status);
        // The service call's outcome is not used here, so the response carries an empty string as
        // its data.
        return success("");
    }

    @GetMapping("/queryPatientsGroupMember")
    @Operation(summary = "获取 - 分组里面的患者列表")
    public CommonResult<List<PatientRespDTO>> queryPatientsGroupMember(
            @RequestParam(name = "id") String id,//分组ID
            @RequestParam(name = "teamId") String teamId,//团队ID
            @RequestParam(name = "keyword", required = false) String keyword
    ) {
        // id and teamId are required, so a request missing either is rejected before this line
        // runs. keyword is optional and may be forwarded as null.
        return success(patientsGroupService.getPatients(id, teamId, keyword));
    }

}
