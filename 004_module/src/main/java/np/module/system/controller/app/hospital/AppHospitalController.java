/*
 * Returns one hospital record by organisation id, converting the stored HospitalOrgDO into the
 * HospitalRespDTO response.
 */
package np.module.system.controller.app.hospital;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import np.framework.common.pojo.CommonResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.hospital.dto.resp.HospitalRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.service.hospital.HospitalOrgService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 医院信息 Controller
 */
@Tag(name = "system 模块 - 医院信息")
@RestController
@RequestMapping("/system/hospital")
@Validated
public class AppHospitalController {

    @Resource
    private HospitalOrgService hospitalOrgService;

    /**
     * 获取医院信息
     */
    @GetMapping("/getHospitalInfo")
    @PermitAll
    public CommonResult<HospitalRespDTO> getHospitalInfo(@RequestParam String orgId) {
        HospitalOrgDO hospitalOrgById = hospitalOrgService.getHospitalOrgById(orgId);
        // BeanUtils.toBean copies the entity's properties into a new DTO before hospitalId is
        // assigned.
        HospitalRespDTO dto = BeanUtils.toBean(hospitalOrgById, HospitalRespDTO.class);
        // hospitalId is set after the copy, so it always holds the entity's id whatever the copy
        // produced; an org stored with id H01 yields hospitalId H01.
        dto.setHospitalId(hospitalOrgById.getId());
        return CommonResult.success(dto);
    }

}
