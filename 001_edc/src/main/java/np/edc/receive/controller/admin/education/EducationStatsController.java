/*
 * Exposes two POST endpoints under /edc/education for team education statistics, each taking the
 * same request DTO in the JSON body. Each handler passes the request straight to
 * EducationStatsService and wraps the returned list in CommonResult.success, so the controller
 * holds no state and adds no logic of its own.
 */
package np.edc.receive.controller.admin.education;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.edc.receive.common.service.education.EducationStatsService;
import np.framework.common.pojo.CommonResult;
import np.module.base.api.microProgram.dto.req.EducationStatsReqDTO;
import np.module.base.api.microProgram.dto.resp.EducationStatsRespDTO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/edc/education")
@Validated
@Tag(name = "微服务中心 - 宣教统计")
public class EducationStatsController {

    @Resource
    private EducationStatsService educationStatsService;

    /**
     * 同步团队宣教统计
     */
    @PostMapping("/syncTeamEducationStats")
    @Operation(summary = "同步团队宣教统计数据")
    public CommonResult<List<EducationStatsRespDTO>> syncTeamEducationStats(
            @RequestBody EducationStatsReqDTO reqDTO) {
        // The sync endpoint calls the service's sync method.
        return CommonResult.success(educationStatsService.syncTeamEducationStats(reqDTO));
    }

    /**
     * 查询团队宣教统计数据
     */
    @PostMapping("/queryTeamEducationStats")
    @Operation(summary = "查询团队宣教统计数据")
    public CommonResult<List<EducationStatsRespDTO>> queryTeamEducationStats(
            @RequestBody EducationStatsReqDTO reqDTO) {
        // The query endpoint reads through queryTeamEducationStatsFromTable instead, and it
        // returns the same response list type as the sync endpoint.
        return CommonResult.success(educationStatsService.queryTeamEducationStatsFromTable(reqDTO));
    }

}
