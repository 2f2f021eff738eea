/*
 * Exposes preconsultation management over HTTP under /system/preConsultation, passing each request
 * straight to the injected PreConsultationLibService and wrapping its result in
 * CommonResult.success. The controller holds no state besides that service, so its endpoints can
 * be called in any order. Bean validation runs only on the save endpoint, through @Valid on its
 * body.
 */
package np.module.system.controller.admin.preConsultation;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.preConsultation.dto.req.PreConsultationListReqDTO;
import np.module.base.api.preConsultation.dto.resp.PreConsultationListRespDTO;
import np.module.base.service.preConsultation.PreConsultationLibService;
import np.module.system.controller.admin.preConsultation.vo.req.PreConsultationReqVO;
import np.module.system.controller.admin.preConsultation.vo.resp.PreConsultationRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 预问诊Controller
 */
@Tag(name = "内容中心 - 预问诊管理")
@RestController
@RequestMapping("/system/preConsultation")
@Validated
public class PreConsultationController {

	@Resource
	private PreConsultationLibService consultationLibService;

	/**
	 * 分页查询预问诊列表
	 */
	@PostMapping("/queryPreConsultationList")
	public CommonResult<PageResult<PreConsultationListRespDTO>> pagePreConsultationList(@RequestBody PreConsultationListReqDTO reqDTO) {
		// The request body goes to the service unchanged, and the page it returns becomes the
		// success payload.
		return CommonResult.success(consultationLibService.pageConsultationList(reqDTO));
	}

	@GetMapping("/changStatus")
	public CommonResult<String> changeStatus(@RequestParam String id, String status) {
		consultationLibService.changeStatus(id, status);
		// The service call returns nothing, so success carries an empty string. An exception
		// thrown by the service propagates instead of reaching this line.
		return CommonResult.success("");
	}

	/**
	 * 根据科室 查询简单列表
	 *
	 * @param hospId 医院ID
	 * @param teamId 科室ID
	 * @return List<HospitalEnumRespDTO>
	 */
	@GetMapping("/querySimplePreConsultationList")
	public CommonResult<List<HospitalEnumRespDTO>> querySimplePreConsultations(@RequestParam String hospId, String teamId) {
		// teamId, like status above, has no @RequestParam, so it is optional and may reach the
		// service as null.
		return CommonResult.success(consultationLibService.getSimpleList(hospId, teamId));
	}

	/**
	 * 保存或更新预问诊
	 */
	@PostMapping("/saveOrUpdatePreConsultation")
	@Operation(summary = "保存或更新预问诊")
	public CommonResult<Boolean> saveOrUpdatePreConsultation(@Valid @RequestBody PreConsultationReqVO reqDTO) {
		return CommonResult.success(consultationLibService.saveOrUpdatePreConsultation(reqDTO));
	}

	/**
	 * 获取预问诊
	 */
	@GetMapping("/getPreConsultation")
	@Operation(summary = "获取预问诊")
	@Parameter(name = "id", description = "预问诊ID", required = true)
	public CommonResult<PreConsultationRespVO> getPreConsultation(@RequestParam String id) {
		return CommonResult.success(consultationLibService.queryPreConsultationById(id));
	}


}
