/*
 * Service over the warn deal external user table, adding one query to the inherited MyBatis-Plus
 * CRUD that filters by warn and by user type.
 */
package np.wx.msg.warn.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.warn.entity.WarnDealExternalUser;
import np.wx.msg.warn.mapper.WarnDealExternalUserMapper;
import np.wx.msg.warn.service.IWarnDealExternalUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class WarnDealExternalUserServiceImpl extends ServiceImpl<WarnDealExternalUserMapper, WarnDealExternalUser> implements IWarnDealExternalUserService {

    @Override
    public List<WarnDealExternalUser> getByWarn(Integer warnId, UserTypeEnum userType) {
        // Both conditions must match, so the rows of one user type for a warn come back in
        // ascending id order and other types are left out.
        return list(new QueryWrapper<WarnDealExternalUser>().lambda()
                .eq(WarnDealExternalUser::getWarnId, warnId)
                .eq(WarnDealExternalUser::getUserType, userType)
                .orderByAsc(WarnDealExternalUser::getId));
    }

}
