package np.wx.msg.warn.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.warn.entity.WarnRunTime;
import np.wx.msg.warn.model.param.WarnTime;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface IWarnRunTimeService extends IService<WarnRunTime> {

    /**
     * 根据企业id获取定时器
     * @param corpId 企业id
     * @return 定时器
     */
    List<WarnTime> getList(String corpId);

    /**
     * 获取要发送的任务
     * @return
     */
    List<String> getSendTask();

    /**
     * 检查是否已经配置过
     * @param id
     * @param hour
     * @param minute
     * @param corpId
     * @return
     */
    boolean checkExists(Integer id, String corpId, String hour, String minute);

}
