/*
 * Serves admin endpoints under /system/content/course for course packets, each delegating to the
 * single injected CoursePacketService and wrapping its result in CommonResult.success. The list
 * and the simple page take the same CoursePacketReqDTO filter but return different entry types.
 * Saving takes a CoursePacketRespDTO, the type the get-by-id endpoint returns, so a fetched packet
 * can be edited and posted back.
 */
package np.module.system.controller.admin.material;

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

@Tag(name = "内容中心 - 课程包")
@RestController
@RequestMapping("/system/content"+"/course")
@Validated
public class  CoursePacketController {
    @Resource
    private CoursePacketService coursePacketService;

    /**
     * The endpoint name says list, but it calls the service's paged query.
     */
    @PostMapping("/getCoursePacketList")
    public CommonResult<PageResult<CoursePacketListRespDTO >> getCoursePacketList (@RequestBody CoursePacketReqDTO reqDTO) {
        return CommonResult.success(coursePacketService.getCoursePacketPage(reqDTO));
    }

    /**
     * The service's Boolean is forwarded as it is, with no check here.
     */
    @PostMapping("/saveOrUpdateCoursePacket")
    public CommonResult<Boolean > saveOrUpdateCoursePacket (@RequestBody CoursePacketRespDTO respDTO) {
        return CommonResult.success(coursePacketService.saveOrUpdateCoursePacket(respDTO));
    }

    /**
     * The explicit name binds the query key packetId. The service's second argument is always null
     * from this endpoint.
     */
    @GetMapping("/getCoursePacketById")
    public CommonResult<CoursePacketRespDTO> getCoursePacketById(@RequestParam("packetId") String packetId) {
        return CommonResult.success(coursePacketService.getCoursePacketById(packetId, null));
    }

    /**
     * This endpoint uses the same filter as the list but returns MaterialsSimpleRespDTO entries.
     */
    @PostMapping("/getSimpleCoursePacketPage")
    public CommonResult<PageResult<MaterialsSimpleRespDTO>> getSimpleCoursePacketPage(@RequestBody CoursePacketReqDTO reqDTO) {
        return CommonResult.success(coursePacketService.getSimpleCoursePacketPage(reqDTO));
    }

    /**
     * The packet id comes from the packetId query key, and the service's Boolean outcome is
     * returned.
     */
    @GetMapping("/deleteCourseById")
    public CommonResult<Boolean > deleteCourseById(@RequestParam("packetId") String packetId) {
        return CommonResult.success(coursePacketService.deleteCourseById(packetId));
    }

}
