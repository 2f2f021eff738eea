/*
 * Keeps the rows that link a role to its authority codes in one relation table, using MyBatis-Plus
 * query wrappers. saveBatchByRoleId syncs a role's stored codes with a given list: it loads the
 * current rows, deletes those whose code is absent, and inserts only the codes not yet stored. The
 * read methods return codes for one role or rows for several roles, and give an empty list without
 * querying when no id is passed.
 */
package np.module.base.service.role;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import np.module.base.dal.dataobject.role.RoleAuthRelationDO;
import np.module.base.dal.mysql.role.RoleAuthRelationMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 微信角色-权限关系 服务实现类
 * </p>
 */
@Service
public class RoleAuthRelationServiceImpl extends ServiceImpl<RoleAuthRelationMapper, RoleAuthRelationDO> implements RoleAuthRelationService {

    @Override
    public void saveBatchByRoleId(List<String> authCodes, String roleId) {
        // A null list leaves the stored rows untouched, while an empty list falls through and
        // deletes every row for the role.
        if (authCodes != null) {
            List<RoleAuthRelationDO> list = list(new QueryWrapper<RoleAuthRelationDO>().lambda()
                    .eq(RoleAuthRelationDO::getRoleId, roleId));
            //需要删除的对象
            List<RoleAuthRelationDO> forDeleteIds = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (RoleAuthRelationDO rardo : list) {
                    // Matched codes are removed from the caller's list, so it must be mutable and
                    // afterwards holds only the new codes; e.g. stored A, C with input A, B leaves
                    // input B and deletes C.
                    if (authCodes.contains(rardo.getAuthCode())) {
                        //如果原来的权限包含这个编码，则不用删除和新增
                        authCodes.remove(rardo.getAuthCode());
                    } else {
                        forDeleteIds.add(rardo);
                    }
                }
            }
            //删除需要删除的id
            if (forDeleteIds != null && forDeleteIds.size() > 0) {
                removeBatchByIds(forDeleteIds);
            }
            List<RoleAuthRelationDO> results = authCodes.stream().map(s -> {
                RoleAuthRelationDO rardo = new RoleAuthRelationDO();
                // Each new row gets a fresh 32-character hex UUID, without dashes, as its key.
                rardo.setId(IdUtil.fastSimpleUUID());
                rardo.setRoleId(roleId);
                rardo.setAuthCode(s);
                return rardo;}).toList();
            if (results != null && results.size() > 0) {
                saveBatch(results);
            }
        }
    }

    @Override
    public List<String> getAuthCodesListByRoleId(String roleId) {
        if (roleId != null && !roleId.equals("")){
            List<RoleAuthRelationDO> list = list(new QueryWrapper<RoleAuthRelationDO>().lambda().eq(RoleAuthRelationDO::getRoleId, roleId));
            // Stream.toList gives an unmodifiable list, unlike the mutable empty list returned
            // below.
            return list.stream().map(RoleAuthRelationDO::getAuthCode).toList();
        }
        return new ArrayList<>();
    }

    @Override
    public List<RoleAuthRelationDO> listInRoleIds(List<String> roleIds) {
        // Returning early skips the query when there are no role ids to match.
        if (roleIds == null || roleIds.size() == 0){
            return new ArrayList<>();
        }
        return list(new QueryWrapper<RoleAuthRelationDO>().lambda().in(RoleAuthRelationDO::getRoleId,roleIds));
    }
}
