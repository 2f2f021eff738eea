/*
 * Declares the team tag service, with only inherited IService CRUD.
 */
package np.module.base.service.team;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.team.TeamTagDO;

public interface TeamTagService extends IService<TeamTagDO> {
}
