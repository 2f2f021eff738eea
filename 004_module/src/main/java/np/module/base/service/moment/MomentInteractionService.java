/*
 * Service contract for likes and comments on moments, built on MyBatis-Plus IService for generic
 * CRUD on MomentInteractionDO. It adds a paged list of interacting users, a filtered record list,
 * and like and comment counts keyed by moment id.
 */
package np.module.base.service.moment;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.moment.dto.req.MomentUserReqDTO;
import np.module.base.api.moment.dto.resp.MomentUserRespDTO;
import np.module.base.dal.dataobject.moment.MomentInteractionDO;
import np.module.system.controller.admin.moment.vo.MomentInteractionParamVO;
import np.module.system.controller.admin.moment.vo.MomentNumParamVO;

public interface MomentInteractionService extends IService<MomentInteractionDO> {
    PageResult<MomentUserRespDTO> getInteractionUsersPage(MomentUserReqDTO reqDTO);

    List<MomentInteractionDO> listByParam(MomentInteractionParamVO paramVO);

    Map<String, MomentNumParamVO> mapNumInMomentIdList(List<String> momentIdList);
}
