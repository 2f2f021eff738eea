/*
 * Declares the MyBatis-Plus service for ActivityRegistrationDO rows. It registers a wx user and
 * patient for an ActivityLibDO, lists or pages registrations by a RegistrationParamVO filter, and
 * builds the admin export of registered patients.
 */
package np.module.base.service.activity;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.activity.ActivityLibDO;
import np.module.base.dal.dataobject.activity.ActivityRegistrationDO;
import np.module.system.controller.admin.activity.vo.req.ActivityPatientExportReqVO;
import np.module.system.controller.admin.activity.vo.resp.ActivityPatientExportRespVO;
import np.module.system.controller.app.activity.vo.RegistrationParamVO;

public interface ActivityRegistrationService extends IService<ActivityRegistrationDO> {

    /**
     * Takes the activity entity rather than its id, so callers load the activity before
     * registering.
     */
    Boolean registrationActivity(ActivityLibDO activity, String wxUserId, String patientId);

    List<ActivityRegistrationDO> listByParams(RegistrationParamVO paramVO);

    ActivityPatientExportRespVO queryActivityRegistrationInfo(ActivityPatientExportReqVO reqVO);

    Page<ActivityRegistrationDO> getPageByParams(RegistrationParamVO paramVO);
}
