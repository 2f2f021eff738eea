package np.wx.service.user;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.user.HospitalUserRole;

/**
 * 用户角色表 服务类
 *
 */
public interface IHospitalUserRoleService extends IService<HospitalUserRole> {

}
