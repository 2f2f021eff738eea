/*
 * REST endpoints for course packets, each handing its input straight to the injected
 * CoursePacketService and wrapping whatever it returns in a success CommonResult. Three POST
 * endpoints share one CoursePacketReqDTO body and differ only in the service call and response
 * shape: a detail, a paged list, or a paged simple list. The single GET endpoint takes query
 * parameters instead. No endpoint keeps state of its own.
 */
package np.module.system.controller.app.material;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.material.dto.req.CoursePacketReqDTO;
import np.module.base.api.material.dto.resp.CoursePacketListRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.service.material.CoursePacketService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "课程包")
@RestController
@RequestMapping("/system/material/course")
@Validated
public class AppCoursePacketController {
    @Resource
    private CoursePacketService coursePacketService;

    /**
     *
     * 获取课程包内容
     *
     */
    @PostMapping("/getCoursePacketById")
    public CommonResult<CoursePacketRespDTO> getCoursePacketById(@RequestBody CoursePacketReqDTO reqDTO) {
        // Looks the packet up from the request body and returns its full detail DTO.
        return CommonResult.success(coursePacketService.getCoursePacketDetailById(reqDTO));
    }

    @PostMapping("/getCoursePacketList")
    public CommonResult<PageResult<CoursePacketListRespDTO>> getCoursePacketList(@RequestBody CoursePacketReqDTO reqDTO) {
        // Same request type as the detail call, but the service builds a PageResult of list
        // entries from it.
        return CommonResult.success(coursePacketService.getCoursePacketPage(reqDTO));
    }

    @GetMapping("/singleCoursePacket")
    public CommonResult<String> singleCoursePacket(@RequestParam String packetId, String patientId, String userId) {
        return CommonResult.success(coursePacketService.singleCoursePacket(packetId, patientId, userId));
    }

    @PostMapping("/getSimpleCoursePacketPage")
    public CommonResult<PageResult<MaterialsSimpleRespDTO>> getSimpleCoursePacketPage(@RequestBody CoursePacketReqDTO reqDTO) {
        // Returns the lighter MaterialsSimpleRespDTO shape, the same one the material controller's
        // simple page uses.
        return CommonResult.success(coursePacketService.getSimpleCoursePacketPage(reqDTO));
    }
}
