/*
 * Exposes hospital settings over HTTP under /system/hospital by handing each request to one of
 * three injected hospital services and wrapping the outcome in a success result. The info lookup
 * copies the organisation record into a response object, while the type, level, subject,
 * department and position endpoints return the service lists unchanged. Every GET endpoint is
 * marked PermitAll, so it skips the usual access check, while the POST update keeps it.
 */
package np.module.system.controller.admin.hospital;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.req.HospitalOrgSaveReqDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.hospital.dto.resp.HospitalRespDTO;
import np.module.base.api.hospital.dto.resp.HospitalSelectRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.service.hospital.HospitalDeptService;
import np.module.base.service.hospital.HospitalOrgService;
import np.module.base.service.hospital.HospitalPositionService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "system 模块 - 医院设置")
@RestController
@RequestMapping("/system/hospital")
@Validated
public class HospitalController {

    @Resource
    private HospitalOrgService hospitalOrgService;

    @Resource
    private HospitalDeptService hospitalDeptService;

    @Resource
    private HospitalPositionService hospitalPositionService;

    @GetMapping("/getHospitalInfo")
    @PermitAll
    public CommonResult<HospitalRespDTO> getHospitalInfo(@RequestParam String orgId){
        HospitalOrgDO hospital = hospitalOrgService.getHospitalOrgById(orgId);
        HospitalRespDTO res = BeanUtils.toBean(hospital, HospitalRespDTO.class);
        // hospitalId is filled from the record's id after the property copy, so the response
        // carries the identifier under that name whatever the copy set.
        res.setHospitalId(hospital.getId());
        return success(res);
    }

    @PostMapping("/updateHospitalInfo")
    public CommonResult<String> updateHospitalInfo(@RequestBody HospitalOrgSaveReqDTO hospitalReq){
        hospitalOrgService.updateHospitalOrg(hospitalReq);
        // An empty string is returned as the data, so callers learn only that the update call
        // completed without throwing.
        return success("");
    }

    @GetMapping("/getHospitalType")
    @PermitAll
    public CommonResult<List<HospitalEnumRespDTO>> getHospitalType(){
        return success(hospitalOrgService.getHospitalType());
    }

    @GetMapping("/getHospitalLevel")
    @PermitAll
    public CommonResult<List<HospitalEnumRespDTO>> getHospitalLevel(){
        return success(hospitalOrgService.getHospitalLevel());
    }

    @GetMapping("/getHospitalSubject")
    @PermitAll
    public CommonResult<List<HospitalEnumRespDTO>> getHospitalSubject(@RequestParam String hospitalId,
                                                                      @RequestParam String keyword){
        return success(hospitalOrgService.getHospitalSubject(hospitalId, keyword));
    }

    @GetMapping("/dept/getDeptList")
    @PermitAll
    public CommonResult<List<HospitalSelectRespDTO>> getDeptList(@RequestParam String hospitalId){
        // The department list is scoped to the hospitalId given, and the service result is passed
        // through without reshaping.
        return success(hospitalDeptService.getDeptList(hospitalId));
    }


    @GetMapping("/position/getPositionList")
    @PermitAll
    public CommonResult<List<HospitalSelectRespDTO>> getPositionList(@RequestParam String hospitalId){
        // Positions are looked up per hospitalId in the same way as departments and returned in
        // the same select-item shape.
        return success(hospitalPositionService.getPositionList(hospitalId));
    }

}
