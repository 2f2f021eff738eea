/*
 * Declares operations on PatientsCaseDO records beyond the generic IService ones. It covers paged
 * reads and reads by a single patient id, a keyword search for patients scoped by user and
 * hospital ids, and add and delete calls that both take a PatientCaseSaveReqVO.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.patient.dto.req.PatientCaseSaveReqVO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.dal.dataobject.patient.PatientsCaseDO;
import np.module.system.controller.admin.patient.vo.PatientCaseSearchListVO;
import np.module.system.controller.admin.patient.vo.PatientCaseVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;

/**
 * 个案关联 Service 接口
 *
 */
public interface PatientsCaseService extends IService<PatientsCaseDO> {

    PageResult<PatientRespDTO> queryPatientsCasePage(PatientsCaseReqVO reqVO);

    String addPatientsCase(PatientCaseSaveReqVO patientsCaseDO);

    /**
     * All three filters arrive as plain strings, and the result is a list, not a page.
     */
    List<PatientCaseSearchListVO> queryAvailablePatients(String keyword, String userId, String hospId);

    Boolean deletePatientsCase(PatientCaseSaveReqVO patientsCaseDO);

    List<PatientCaseVO> getPatientsCaseByPatientId(String patientId);
}
