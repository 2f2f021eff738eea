package np.wx.msg.warn.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.warn.entity.WarnDeal;
import np.wx.msg.warn.model.DealFile;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface IWarnDealService extends IService<WarnDeal> {

    /**
     * 判断消息是否已经预警
     * @param msgId
     * @param corpId
     * @return
     */
    boolean existMsg(String msgId, String corpId);

    /**
     * 根据任务查找具体预警情况
     * @param taskId
     * @return
     */
    WarnDeal getByTaskId(Integer taskId);

    /**
     * 指派预警给专员
     * @param userId 专员
     * @param warnId 具体预警id
     * @param advide 处理建议
     */
    void appoint(String userId, Integer warnId, String advide);

    /**
     * 专员处理预警
     * @param callback 处理反馈
     * @param id 具体预警id
     * @param files 附件
     */
    void deal(String callback, Integer id, List<DealFile> files);

    /**
     * 处理结果反馈
     * @param id 具体预警id
     */
    void watch(Integer id);

    /**
     * 根据企业id统计预警数量
     * @param id
     */
    Long countNum(String id);
}
