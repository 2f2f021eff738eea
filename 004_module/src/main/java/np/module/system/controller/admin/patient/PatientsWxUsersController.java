/*
 * Exposes one POST endpoint, /system/wechat/queryPatientWxUserPage, that reads a JSON request
 * body, passes it unchanged to the injected patient WeChat user service for a paged query, and
 * wraps the returned page in a success result.
 */
package np.module.system.controller.admin.patient;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.patient.dto.req.PatientWxUsersReqDTO;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "微信用户")
@RestController
@RequestMapping("/system/wechat")
@Validated
public class PatientsWxUsersController {

	private static final Logger log = LoggerFactory.getLogger(PatientsWxUsersController.class);

	@Resource
	private PatientsWxUsersService patientsWxUsersService;

	@PostMapping("/queryPatientWxUserPage")
	public CommonResult<PageResult<PatientsWxUsersRespVO>> queryPatientWxUserPage(
			@RequestBody PatientWxUsersReqDTO reqDTO) {
		// An exception thrown by the service leaves this method unwrapped; only a normal return
		// becomes a success result.
		return CommonResult.success(patientsWxUsersService.getPageByParam(reqDTO));
	}
}
