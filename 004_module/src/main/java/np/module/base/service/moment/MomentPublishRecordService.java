/*
 * Service contract for moment publish records, built on MyBatis-Plus IService over
 * MomentPublishRecordDO: a paged list of users for a moment, a filtered record list, and an update
 * of interaction data that takes no parameters.
 */
package np.module.base.service.moment;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.moment.dto.req.MomentUserReqDTO;
import np.module.base.api.moment.dto.resp.MomentUserRespDTO;
import np.module.base.dal.dataobject.moment.MomentPublishRecordDO;
import np.module.system.controller.admin.moment.vo.MomentPublishRecordParamVO;

public interface MomentPublishRecordService extends IService<MomentPublishRecordDO> {
    PageResult<MomentUserRespDTO> getMomentUsersPage(MomentUserReqDTO reqDTO);

    List<MomentPublishRecordDO> listByParam(MomentPublishRecordParamVO paramVO);

    void updateMomentInteractionData();
}
