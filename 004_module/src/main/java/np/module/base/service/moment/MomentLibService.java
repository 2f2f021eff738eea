/*
 * Service contract for the moment library, built on MyBatis-Plus IService over MomentLibDO: paging
 * and detail lookup, saving, forwarding and cancelling moments. It also has two methods with no
 * parameters and no return value that deal with creation and task results.
 */
package np.module.base.service.moment;

import com.baomidou.mybatisplus.extension.service.IService;

import np.framework.common.pojo.PageResult;
import np.module.base.api.moment.dto.req.MomentListReqDTO;
import np.module.base.api.moment.dto.resp.MomentDetailRespDTO;
import np.module.base.api.moment.dto.resp.MomentListRespDTO;
import np.module.base.dal.dataobject.moment.MomentLibDO;

public interface MomentLibService extends IService<MomentLibDO> {
    PageResult<MomentListRespDTO> getMomentPage(MomentListReqDTO reqDTO);

    MomentDetailRespDTO getMomentDetailById(String momentId);

    void saveMoment(MomentDetailRespDTO moment);

    void getMomentCreateResult();

    void updateMomentTaskResult();

    void forwardMoment(MomentDetailRespDTO battleMoment);

    void cancelMoment(String momentId);
}
