/*
 * Turns a list of permission codes into dictionary rows, each with a fresh UUID, and inserts them
 * in one batch.
 */
package np.module.base.service.role;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import np.module.base.dal.dataobject.role.RoleAuthDictDO;
import np.module.base.dal.mysql.role.RoleAuthDictMapper;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 微信前端功能描述字典 服务实现类
 * </p>
 */
@Service
public class RoleAuthDictServiceImpl extends ServiceImpl<RoleAuthDictMapper, RoleAuthDictDO> implements RoleAuthDictService {

    @Override
    public void saveBatchRoleAuth(List<String> authCodes) {
        List<RoleAuthDictDO> results = new ArrayList<>();
        if (authCodes != null && authCodes.size() > 0){
            authCodes.forEach(s ->{
                RoleAuthDictDO raddo = new RoleAuthDictDO();
                raddo.setId(IdUtil.fastSimpleUUID());
                raddo.setCode(s);
                results.add(raddo);
            });
        }
        // Null or empty input skips the database call. Duplicate codes become separate rows, and
        // there is no check against codes already stored.
        if (results.size() > 0){
            saveBatch(results);
        }
    }
}
