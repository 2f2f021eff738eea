/*
 * Handles the admin endpoints for system configuration. A single request type, ConfigDictReqVO,
 * carries both the update fields and the query filters, and the controller validates it and hands
 * it straight to ConfigDictService. Paths under write are for changes and paths under read are for
 * queries.
 */
package np.module.base.controller.admin.configDict;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.controller.admin.configDict.vo.ConfigDictModuleRespVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictReqVO;
import np.module.base.controller.admin.configDict.vo.ConfigDictRespVO;
import np.module.base.service.configDict.ConfigDictService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 管理后台 - 系统配置
 *
 */
@Tag(name = "管理后台 - 系统配置")
@RestController
@RequestMapping("/system/config-dict")
@Validated
public class ConfigDictController {

	/**
	 * All three endpoints use this one service, and the controller adds nothing beyond wrapping
	 * each result.
	 */
	@Resource
	private ConfigDictService configDictService;

	/**
	 * Returns true whenever modify finishes without throwing, so a failure only shows up as an
	 * exception.
	 */
	@PostMapping("/write/modify")
	@Operation(summary = "更新系统配置")
	public CommonResult<Boolean> modify(@Valid @RequestBody ConfigDictReqVO updateReqVO) {
		configDictService.modify(updateReqVO);
		return CommonResult.success(true);
	}

	/**
	 * Hands back the service's module list as it is, with no filtering or paging done here.
	 */
	@PostMapping("/read/queryModule")
	@Operation(summary = "获得系统配置模块列表")
	public CommonResult<List<ConfigDictModuleRespVO>> queryModule(@Valid @RequestBody ConfigDictReqVO reqVO) {
		return CommonResult.success(configDictService.queryModule(reqVO));
	}

	/**
	 * Takes the same request type as queryModule, so which fields act as filters is decided only
	 * inside the service.
	 */
	@PostMapping("/read/queryConfigDict")
	@Operation(summary = "获得系统配置字典")
	public CommonResult<List<ConfigDictRespVO>> queryConfigDict(@Valid @RequestBody ConfigDictReqVO reqVO) {
		return CommonResult.success(configDictService.queryConfigDict(reqVO));
	}
}
