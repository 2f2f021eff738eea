/*
 * Serves WeChat Work user lookups, a department's user list and one user's detail, by passing each
 * request straight to the injected user API and returning its result. Extending the MyBatis-Plus
 * base service over the hospital user mapper means the inherited CRUD methods work on
 * HospitalUserDO rows.
 */
package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import np.wx.common.api.IWeChatUserApi;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.user.WeUserDetailDTO;
import np.wx.dal.dto.user.WeUserListDTO;
import np.wx.dal.dto.user.WeUserListReqDTO;
import np.wx.dal.mapper.HospitalUserDOMapper;

import org.springframework.stereotype.Service;

/**
 * 企业微信相关
 */
@Service
public class QwUserServiceImpl extends ServiceImpl<HospitalUserDOMapper, HospitalUserDO> implements IQwUserService {

    @Resource
    private IWeChatUserApi weChatUserApi;

    @Override
    public WeUserListDTO getUsersByDept(WeUserListReqDTO reqDTO) {
        return weChatUserApi.getUsersByDept(reqDTO);
    }

    @Override
    public WeUserDetailDTO getWeUserDetail(WxUserDTO wxUserDTO) {
        return weChatUserApi.getUserDetail(wxUserDTO);
    }
}
