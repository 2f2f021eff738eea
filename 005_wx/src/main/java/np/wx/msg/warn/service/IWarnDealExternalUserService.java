package np.wx.msg.warn.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.warn.entity.WarnDealExternalUser;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface IWarnDealExternalUserService extends IService<WarnDealExternalUser> {

    /**
     * 通过预警和客户类型获取
     * @param warnId
     * @param userType
     * @return
     */
    List<WarnDealExternalUser> getByWarn(Integer warnId, UserTypeEnum userType);

}
