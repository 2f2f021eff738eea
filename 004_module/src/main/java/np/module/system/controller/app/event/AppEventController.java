/*
 * Provides one endpoint under /system/event that hands a batch of to-do events to
 * PatientsWxTodoRecordService.
 */
package np.module.system.controller.app.event;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.event.dto.req.EventSaveReqDTO;
import np.module.base.service.event.PatientsWxTodoRecordService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "system 模块 - 任务")
@RestController
@RequestMapping("/system/event")
@Validated
public class AppEventController {

    @Resource
    private PatientsWxTodoRecordService todoRecordService;

    /**
     * 创建待办事项
     *
     * @param reqDTO 请求参数
     * @return 响应信息
     */
    @PostMapping("/saveEvent")
    public CommonResult<String> saveEvent(@RequestBody EventSaveReqDTO reqDTO) {
        // saveBatchEvents returns nothing this method uses. An empty-string success is sent only
        // after it returns, and an exception from it prevents that response.
        todoRecordService.saveBatchEvents(reqDTO);
        return CommonResult.success("");
    }

}
