/*
 * Declares a Spring Cloud OpenFeign client for remote patient-archive calls: fetching a patient's
 * tag list, checking by id number and name whether a patient exists, and adding a patient to the
 * push blacklist. Feign generates the implementation. Each method maps to the HTTP path on its
 * annotation, sending @RequestParam arguments as query parameters and the @RequestBody argument as
 * the request body. The first two calls return CommonResult wrappers, and the blacklist call
 * returns nothing.
 */
package np.edc.common.api;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import np.edc.receive.api.patientInfo.dto.PatientsBlacklistDTO;
import np.framework.common.pojo.CommonResult;
import np.module.base.api.tag.dto.TagLibRecordDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign uses the name as the service id that locates the target, and the request paths below are
 * resolved against it.
 */
@FeignClient(name = "system-server")
@Tag(name = "RPC 服务 - 患者档案接口")
public interface PatientApi {

    /**
     * 获取 - 客户（档案）标签列表
     */
    @GetMapping("/api/app/system/patient/user/queryPatientArchivesTagList")
    @Operation(summary = "获取 - 客户（档案）标签列表")
    CommonResult<List<TagLibRecordDTO>> queryPatientArchivesTagList(@Valid @RequestParam(name = "patientId") String patientId);

    /**
     * 验证 - 客户（档案）是否存在
     */
    @GetMapping("/api/app/system/patient/user/validatedPatient")
    @Operation(summary = "验证 - 客户（档案）是否存在")
    CommonResult<String> validatedPatient(@Valid @RequestParam(name = "idno") String idno,
                                          @Valid @RequestParam(name = "name") String name);

    /**
     *  添加 - 患者屏蔽推送
     */
    @PostMapping("/api/web/system/patient/blacklist/addPatient")
    @Operation(summary = "添加 - 患者屏蔽推送")
    void addPatientToBlacklist(@RequestBody @Valid PatientsBlacklistDTO patientsBlacklistDTO);
}
