package np.wx.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.material.dto.resp.CoursePacketRespDTO;
import np.wx.dal.dataobject.material.CoursePacketDO;

public interface CoursePacketService extends IService<CoursePacketDO>  {

    /**
     * 更新内容包发送次数
     *
     * @param ids 内容包ID
     * @param num 需要更新次数
     */
    void updateSendNumByIds(List<String> ids, int num);

    /**
     * 内容包实体转换
     *
     * @param ids 内容包Id
     * @return
     */
    List<CoursePacketRespDTO> getCoursePacketByIdList(List<String> ids);
}
