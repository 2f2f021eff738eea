/*
 * Extends the MyBatis-Plus IService over HospitalUserDO, adding a department-scoped list query and
 * a single-user detail query.
 */
package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dto.WxUserDTO;
import np.wx.dal.dto.user.WeUserDetailDTO;
import np.wx.dal.dto.user.WeUserListDTO;
import np.wx.dal.dto.user.WeUserListReqDTO;

/**
 * 企业微信员工Service接口
 */
public interface IQwUserService extends IService<HospitalUserDO> {

    /**
     * 获取员工列表
     * @param reqDTO
     * @return
     */
    WeUserListDTO getUsersByDept(WeUserListReqDTO reqDTO);

    /**
     * Unlike the list query, the detail query takes a WxUserDTO rather than a dedicated request
     * DTO.
     */
    WeUserDetailDTO getWeUserDetail(WxUserDTO reqDTO);
}
