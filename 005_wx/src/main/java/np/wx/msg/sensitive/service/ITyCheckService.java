package np.wx.msg.sensitive.service;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.msg.sensitive.entity.TyCheck;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface ITyCheckService extends IService<TyCheck> {
    /**
     * 获取企业已使用的次数
     * @param corpId
     * @return
     */
    Integer checkNum(String corpId);
}
