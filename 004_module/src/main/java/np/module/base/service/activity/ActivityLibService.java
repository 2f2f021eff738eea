/*
 * Declares the MyBatis-Plus service for ActivityLibDO records. It covers the admin side (paged
 * listing, save-or-update, detail, status change and release) and the app side, where the
 * registration step query and sign-up are keyed by activity, wx user and patient ids. It also
 * exposes activities as MaterialsSimpleRespDTO, both paged and as a map for a set of ids within
 * one hospital.
 */
package np.module.base.service.activity;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.activity.dto.req.ActivityListReqDTO;
import np.module.base.api.activity.dto.req.ActivitySaveRepDTO;
import np.module.base.api.activity.dto.resp.ActivityDetailRespDTO;
import np.module.base.api.activity.dto.resp.ActivityListRespDTO;
import np.module.base.api.activity.dto.resp.ActivityRegisterInfoRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.activity.ActivityLibDO;

public interface ActivityLibService extends IService<ActivityLibDO> {

    PageResult<ActivityListRespDTO> queryPageList(ActivityListReqDTO req);

    Boolean saveOrUpdateActivity(ActivitySaveRepDTO req);

    ActivityDetailRespDTO getActivityDetail(String activityId);

    Boolean changeStatus(String activityId, String status);

    /**
     * app端 查询活动报名情况基本信息
     */
    ActivityRegisterInfoRespDTO queryActivityRegisterStep(String activityId, String wxUserId, String patientId);

    /**
     * app端 报名
     */
    Boolean registrationActivity(String activityId, String wxUserId, String patientId);

    Boolean releaseActivity(String activityId);

    /**
     * Reuses ActivityListReqDTO as the filter but returns the lighter MaterialsSimpleRespDTO view
     * rather than ActivityListRespDTO.
     */
    PageResult<MaterialsSimpleRespDTO> getSimpleActivityPage(ActivityListReqDTO req);

    Map<String, MaterialsSimpleRespDTO> mapInIdsAndHospId(List<String> asList, String hospId);

}
