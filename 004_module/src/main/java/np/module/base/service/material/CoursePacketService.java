package np.module.base.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.material.dto.req.CoursePacketReqDTO;
import np.module.base.api.material.dto.resp.CoursePacketListRespDTO;
import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.material.CoursePacketDO;
import np.module.system.controller.admin.material.vo.CoursePacketParamVO;

/**
 * 教育中心-课程包Service接口
 *
 */
public interface CoursePacketService extends IService<CoursePacketDO> {
    /**
     * 获取课程包列表
     *
     * @param param 查询参数
     * @return 课程包列表信息
     */
    PageResult<CoursePacketListRespDTO> getCoursePacketPage(CoursePacketReqDTO param);

    /**
     * 新增或编辑课程包
     *
     * @param courseReq 课程包参数
     */
    Boolean saveOrUpdateCoursePacket(CoursePacketRespDTO courseReq);

    /**
     * 根据id获取课程包详情
     *
     * @param id      id
     * @param version 版本
     * @return 课程包详情
     */
    CoursePacketRespDTO getCoursePacketById(String id, Integer version);

    /**
     * 获取课程包信息
     *
     * @param param 查询参数
     * @return 课程包信息
     */
    PageResult<MaterialsSimpleRespDTO> getSimpleCoursePacketPage(CoursePacketReqDTO param);

    /**
     * 按条件获取课程包信息
     *
     * @param param 查询参数
     * @return 课程包信息
     */
    CoursePacketRespDTO getCoursePacketDetailById(CoursePacketReqDTO param);

    /**
     * 常用课程包
     *
     * @param param 课程包参数
     */
    List<CoursePacketRespDTO> getCoursePacketByParam(CoursePacketParamVO param);

    /**
     * 单条记录和物理表对接，处理定时任务重复查询
     *
     * @param resourceId resourceId
     * @return SUCCESS -成功 IMPORTED -已导入 NOT_FOUND -未找到 EMPTY -1
     */
    String singleCoursePacket(String resourceId, String hospId, String userId);

    /**
     * 删除课程包
     *
     * @param id 课程包ID
     * @return 是否成功
     */
    Boolean deleteCourseById(String id);
}
