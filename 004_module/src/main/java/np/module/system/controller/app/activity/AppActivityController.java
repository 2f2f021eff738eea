/*
 * Exposes content-center activity operations as Spring REST endpoints under
 * /system/content/activity. Each handler passes its request parameters or JSON body straight to
 * the injected ActivityLibService, which is the only state the controller holds. The handler then
 * wraps the service's return value in a CommonResult through the statically imported success. No
 * call order between the endpoints is enforced here.
 */
package np.module.system.controller.app.activity;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.activity.dto.req.ActivityListReqDTO;
import np.module.base.api.activity.dto.req.ActivitySaveRepDTO;
import np.module.base.api.activity.dto.resp.ActivityDetailRespDTO;
import np.module.base.api.activity.dto.resp.ActivityRegisterInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.service.activity.ActivityLibService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

/**
 * 活动
 *
 **/
@Tag(name = "内容中心模块 - 活动")
@RestController
@RequestMapping("/system/content/activity")
@Validated
public class AppActivityController {
	
	/**
	 * 活动库服务
	 * */
	@Resource
    private ActivityLibService activityService;
	
	/**
     * 根据活动id获取活动详情
     *
     * @param id 活动id
     * @return 活动信息
     */
    @GetMapping("/queryActivityById")
    public CommonResult<ActivityDetailRespDTO> queryActivityById(@RequestParam String id) {
        // The id is passed through unchanged, so what an unknown id returns is decided entirely by
        // ActivityLibService.getActivityDetail.
        return success(activityService.getActivityDetail(id));
    }
    
    /**
     * 根据活动id获取当前报名步骤
     * 
     * @param id 活动id
     * @return 活动报名步骤
     * */
    @GetMapping("/queryActivityRegisterStep")
    public CommonResult<ActivityRegisterInfoRespDTO> queryActivityRegisterStep(@RequestParam String id, @RequestParam String wxUserId, @RequestParam String sceneId) {
        // All three query parameters are required by @RequestParam's default, so a request missing
        // id, wxUserId or sceneId is rejected by Spring before the service is reached.
        return success(activityService.queryActivityRegisterStep(id, wxUserId, sceneId));
    }
    
    /**
     * 报名接口
     *
     * @param activityId 活动标识
     * @param wxUserId 报名人signId
     * @param patientId 患者档案id
     * @return 执行结果
     */
    @GetMapping("/registrationActivity")
    public CommonResult<Boolean> registrationActivity(@RequestParam String activityId, @RequestParam String wxUserId, @RequestParam String patientId) {
    	// The Boolean from the service is wrapped by success as it stands, so a false result still
    	// arrives in a success envelope and callers must inspect the data field.
    	return success(activityService.registrationActivity(activityId, wxUserId, patientId));
    }
    
    
    /**
     * 功能描述 新增、编辑接口
     *
     * @param repDTO 基本信息
     * @return 执行结果
     */
    @PostMapping("/saveOrUpdateActivity")
    public CommonResult<Boolean> saveOrUpdateActivity(@RequestBody ActivitySaveRepDTO repDTO) {
    	// A single endpoint serves both create and edit, and the service chooses between them
    	// based on the submitted DTO.
    	return success(activityService.saveOrUpdateActivity(repDTO));
    }
    
    /**
     * 功能描述 分页查询活动
     *
     * @param reqDTO 基本信息
     * @return PageResult<MaterialsSimpleRespDTO>
     */
    @PostMapping("/getSimpleActivityPage")
    public CommonResult<PageResult<MaterialsSimpleRespDTO>> getSimpleActivityPage(@RequestBody ActivityListReqDTO reqDTO) {
    	// The page elements are typed as MaterialsSimpleRespDTO, matching what
    	// getSimpleActivityPage returns.
    	return success(activityService.getSimpleActivityPage(reqDTO));
    }
}
