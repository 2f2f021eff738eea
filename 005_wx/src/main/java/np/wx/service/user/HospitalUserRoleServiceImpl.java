package np.wx.service.user;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.user.HospitalUserRole;
import np.wx.dal.mapper.SysUserRoleMapper;

import org.springframework.stereotype.Service;

/**
 * 用户角色表 服务实现类
 *
 */
@Service
public class HospitalUserRoleServiceImpl extends ServiceImpl<SysUserRoleMapper, HospitalUserRole> implements IHospitalUserRoleService {

}
