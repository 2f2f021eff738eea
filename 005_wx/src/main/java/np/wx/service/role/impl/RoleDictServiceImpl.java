/*
 * Finds the first role dictionary row that matches a role type, optionally narrowed to one
 * hospital.
 */
package np.wx.service.role.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.role.RoleDictDO;
import np.wx.dal.mapper.role.RoleDictMapper;
import np.wx.service.role.RoleDictService;

import org.springframework.stereotype.Service;

@Service
public class RoleDictServiceImpl extends ServiceImpl<RoleDictMapper, RoleDictDO> implements RoleDictService {



    @Override
    public RoleDictDO getByRoleType(String roleType, String hospId) {
        // The hospital condition is added only when hospId is non-null and non-empty, so a blank
        // hospId matches rows of every hospital.
        LambdaQueryWrapper<RoleDictDO> last = new QueryWrapper<RoleDictDO>().lambda()
                .eq(RoleDictDO::getRoleType, roleType)
                .eq(hospId != null && !hospId.isEmpty(), RoleDictDO::getHospId, hospId);
        // Returns null when no row matches; otherwise the query runs a second time and its first
        // row is returned.
        if (list(last).isEmpty()) {
            return null;
        }
        return list(last).get(0);
    }
}
