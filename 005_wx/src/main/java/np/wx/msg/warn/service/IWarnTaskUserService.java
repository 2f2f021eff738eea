package np.wx.msg.warn.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.warn.entity.WarnTaskUser;
import np.wx.msg.warn.model.param.SpyDetail;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface IWarnTaskUserService extends IService<WarnTaskUser> {

    /**
     * 根据任务删除
     * @param taskId
     */
    void removeByTask(Integer taskId);

    /**
     * 根据部门判断
     * @param corpId
     * @return
     */
    List<Integer> getByDepartment(String corpId);

    /**
     * 根据成员判断
     * @param openUserId
     * @param corpId
     * @return
     */
    List<Integer> getByUserId(String openUserId, String corpId);

    /**
     * 根据企业判断
     * @param corpId
     * @return
     */
    List<Integer> getByCorp(String corpId);

    /**
     * 根据任务id
     * @param taskId
     * @return
     */
    List<SpyDetail> getByTaskId(Integer taskId);
}
