package np.wx.msg.warn.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.warn.entity.WarnTask;
import np.wx.msg.warn.model.param.ConfigPageParam;
import np.wx.msg.warn.model.param.ConfigSetParam;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface IWarnTaskService extends IService<WarnTask> {

    /**
     * 保存设置
     *
     * @param param
     * @param corpId
     * @param userId
     */
    void save(ConfigSetParam param, String corpId, String userId);

    /**
     * 设置分页
     *
     * @param param
     * @param corpId
     * @return
     */
    IPage<WarnTask> page(ConfigPageParam param, String corpId);

    /**
     * 删除配置
     *
     * @param id
     * @param corpId
     */
    void delete(Integer id, String corpId);

    /**
     * 根据用户获取自己配置
     *
     * @param userId
     * @param corpId
     * @return
     */
    List<WarnTask> listByUserId(String userId, String corpId);

}
