/*
 * Exposes admin HTTP endpoints under /system/mp/education for ward education configuration,
 * patient education lists, statistics and an Excel export. Each handler passes its request
 * parameters or body straight to the one injected service and returns that service's result. All
 * handlers but the export wrap that result in CommonResult.success. The export instead writes a
 * spreadsheet into the servlet response. The controller keeps no state of its own, so the
 * endpoints need no particular call order.
 */
package np.module.system.controller.admin.microProgram.education;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.excel.core.util.ExcelUtils;
import np.module.base.api.microProgram.dto.req.EducationStatsReqDTO;
import np.module.base.api.microProgram.dto.req.PatientEducationListReqDTO;
import np.module.base.api.microProgram.dto.resp.EducationStatsRespDTO;
import np.module.base.api.microProgram.dto.resp.EducationTeamWardRespDTO;
import np.module.base.api.microProgram.dto.resp.PatientEducationListRespDTO;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.system.controller.admin.microProgram.education.vo.EducationStatsExportRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "微服务中心 - 服务管理")
@RestController
@RequestMapping("/system/mp/education")
@Validated
public class HospitalEducationController {

    /**
     * The only collaborator; every endpoint below delegates its work to this service.
     */
    @Resource
    private EducationWardRefService educationWardService;

    /**
     * 获取科室查询
     * @param teamId 团队id
     * @param programId 微程序id
     */
    @GetMapping("/getTeamWardConfig")
    public CommonResult<EducationTeamWardRespDTO> getTeamWardConfig(@RequestParam("teamId") String teamId, @RequestParam("programId") String programId) {
        // Both query parameters are required by @RequestParam, so a request missing either is
        // rejected before the service is called.
        return CommonResult.success(educationWardService.getTeamWardConfig(teamId, programId));
    }

    @PostMapping("/saveOrUpdateTeamWardConfig")
    public CommonResult<String> saveOrUpdateTeamWardConfig(@RequestBody EducationTeamWardRespDTO educationTeamWardRespDTO){
        // The same response DTO type used by the read endpoint is accepted as the body here, and
        // the service's String result is returned as the payload.
        return CommonResult.success(educationWardService.saveOrUpdateTeamWardConfig(educationTeamWardRespDTO));
    }

    /**
     * 查询宣教接口
     */
    @PostMapping("/queryPatientEducationList")
    public CommonResult<List<PatientEducationListRespDTO>> queryPatientEducationPageList(@RequestBody PatientEducationListReqDTO reqDTO){
        // Despite the PageList name, the payload is a plain List with no paging wrapper added at
        // this layer.
        return CommonResult.success(educationWardService.queryPatientEducationPageList(reqDTO));
    }

    /**
     *宣教统计接接口
     */
    @PostMapping("/queryTeamEducationStats")
    public CommonResult<List<EducationStatsRespDTO>> queryTeamEducationStats(@RequestBody EducationStatsReqDTO reqDTO){
        // Per-team statistics come from the service's table-based query.
        return CommonResult.success(educationWardService.queryTeamEducationStatsFromTable(reqDTO));
    }

    /**
     * 查询科室统计
     */
    @PostMapping("/queryTotalEducationStats")
    public CommonResult<EducationStatsRespDTO>  queryTotalEducationStats(@RequestBody EducationStatsReqDTO reqDTO){

        // Returns a single aggregate record for the same request type the per-team statistics use.
        return CommonResult.success(educationWardService.getTotalEducationStats(reqDTO));
    }


    /**
     * 宣教统计导出接口
     */
    @PostMapping(value = "/exportTeamEducationStats")
    public CommonResult<String> exportTeamEducationStats(HttpServletResponse response,  @RequestBody EducationStatsReqDTO reqDTO) throws IOException {
        EducationStatsExportRespVO respVO = educationWardService.exportTeamEducationStats(reqDTO);
        // The ".xlsx" extension is appended to this name when the file is written.
        String fileName = respVO.getFileName();
        //导出excel
        ExcelUtils.write(response, fileName + ".xlsx", "住院宣教统计",
                respVO.getExcelHeadList(), respVO.getExcelDataList());
        // The spreadsheet has already been written to the response body, so no CommonResult is
        // built.
        return null;
    }

}
