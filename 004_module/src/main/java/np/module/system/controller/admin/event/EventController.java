package np.module.system.controller.admin.event;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.base.api.event.dto.req.EventListReqDTO;
import np.module.base.api.event.dto.req.EventSaveReqDTO;
import np.module.base.api.event.dto.resp.EventDetailRespDTO;
import np.module.base.api.event.dto.resp.EventSummaryRespDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.service.event.PatientsWxTodoRecordService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "工作台 - 待办事项")
@RequestMapping("/system/workbench/toDo")
@Validated
@RestController
public class EventController {

    @Resource
    private PatientsWxTodoRecordService todoRecordService;

    @PostMapping("/getEventList")
    public CommonResult<List<ToDoListRespDTO>> getEventList(@RequestBody EventListReqDTO reqDTO){
        return success(todoRecordService.getEventList(reqDTO));
    }

    /**
     * Only hospId is marked required. userId, year and month carry no annotation, so Spring binds
     * them as optional query parameters and passes null when they are absent.
     */
    @GetMapping("/getSummaryMonth")
    public CommonResult<List<EventSummaryRespDTO>> getSummaryMonth(@RequestParam String hospId, String userId, Integer year, Integer month){
        return success(todoRecordService.getSummaryMonth(hospId, userId, year, month));
    }

    @PostMapping("/getFutureList")
    public CommonResult<List<ToDoListRespDTO>> getFutureList(@RequestBody EventListReqDTO reqDTO){
        return success(todoRecordService.getFutureList(reqDTO));
    }

    @PostMapping("/getFinishedList")
    public CommonResult<List<ToDoListRespDTO>> getFinishedList(@RequestBody EventListReqDTO reqDTO){
        return success(todoRecordService.getFinishedList(reqDTO));
    }

    /**
     * Changes state through a GET request keyed by the event id. The response carries no data, and
     * a failure shows up only as an exception from the service.
     */
    @GetMapping("/finishEvent")
    public CommonResult<String> finishEvent(@RequestParam String id){
        todoRecordService.finishEvent(id);
        return success("");
    }

    /**
     * eventType is optional and may reach getEventDetailById as null. The service gets it together
     * with the id, so the same id can be looked up under different event types.
     */
    @GetMapping("/getEventDetail")
    public CommonResult<EventDetailRespDTO> getEventDetail(@RequestParam String id, String eventType){
        return success(todoRecordService.getEventDetailById(id, eventType));
    }

    /**
     * The whole request body goes to the service's batch save, so the service decides how many
     * records one request creates or updates.
     */
    @PostMapping("/saveEvent")
    public CommonResult<String> saveEvent(@RequestBody EventSaveReqDTO reqDTO){
        todoRecordService.saveBatchEvents(reqDTO);
        return success("");
    }

}
